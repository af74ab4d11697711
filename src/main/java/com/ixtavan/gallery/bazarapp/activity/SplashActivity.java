/*
 * Shows the splash layout for 2000 ms, then resets per-launch keys in store and routes the user.
 * The language is forced to "ku" on every launch. Without is_skip the user enters the customer
 * main screen as a guest; otherwise initFCM takes over.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.os.Bundle;
import android.os.Handler;

import com.ixtavan.gallery.bazarapp.R;

public class SplashActivity extends BaseActivity {



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The Runnable runs on the main thread's queue after the 2000 ms delay, so every store
        // write and the navigation happen once the layout has been shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                store.setInt("notification_id",0);
                store.setBoolean("is_rating_login",false);
                store.setBoolean("is_sub_ca_screen",false);
                store.setBoolean("is_sub_two_cat_screen",false);
                store.saveString("id","");
                store.saveString("title","");
                store.saveString("language","ku");
                store.setBoolean("isAppShow", false);

                // is_skip is true only after a login or signup has stored a user, so a false value
                // means the user goes on as a guest customer.
                if(!store.getBoolean("is_skip"))
                {
                    store.setBoolean("CustomerMainActivity",true);
                    store.setInt("check_user",1);
                    gotoCustomerMainActivity();
                }else {
                   initFCM();
                }
            }
        }, 2000);

    }

}
