package com.ixtavan.gallery.bazarapp.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;
import com.ixtavan.gallery.bazarapp.data.UserData;
import com.ixtavan.gallery.bazarapp.fragment.ConatctListFragment;
import com.ixtavan.gallery.bazarapp.fragment.ContactUsFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerHomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.fragment.FavouritesFragment;
import com.ixtavan.gallery.bazarapp.fragment.NotificationFragment;
import com.ixtavan.gallery.bazarapp.fragment.RequestFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchFragment;
import com.ixtavan.gallery.bazarapp.fragment.SettingFragment;
import com.ixtavan.gallery.bazarapp.fragment.SubTwoCategoryFragment;
import com.ixtavan.gallery.bazarapp.fragment.help_videoFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.ProfileFragment;
import com.ixtavan.gallery.bazarapp.utils.Application;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class CustomerMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, BaseActivity.PermCallback {
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationView mNavView;
    private LinearLayout viewProfileLL;
    public TextView nameTV, emailTV;
    public CircleImageView userIV;
    public static EditText search_main;
    private String push, type, shop_id;
    TextView counter_TV, titleTV;
    ImageView backIV;
    public static boolean allow_gps_on = true;
    private TextView counter_TV_Req;

    private DatabaseReference privateChatsDB;


    // ChatList
    private ValueEventListener chatListValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            setupPrivateList(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Recomputes the chat badge from the whole "privateChats" snapshot. Each chat stores two
     * participant IDs with one unread count per side. The count added is the one on the side that
     * matches the stored user ID. Chats whose chatEnabled is true add nothing. Nothing is counted
     * while no user ID is stored.
     */
    private void setupPrivateList(DataSnapshot dataSnapshot) {
        if (store.getString("user_id") != null) {
            // The listener delivers the full node on every change, so the total is rebuilt from
            // zero. Without this reset each update would add to the previous total.
            messageCount = 0;
            // List children chat info
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                PrivateChatData user =
                        snapshot.child("chatData").getValue(PrivateChatData.class);
                // Chats with no chat data, no last message or no first ID are skipped entirely.
                if (user != null && user.getLastFirstMessage() != null && user.getFirstID() != null) {
                    String myID = user.getFirstID();

                    // IDs are compared ignoring case. If the user is the first participant, only
                    // firstCount is used and the second ID is never read.
                    if (myID.equalsIgnoreCase(store.getString("user_id"))) {
                        if (!user.chatEnabled) {
                            messageCount += user.getFirstCount();
                        }
                    } else {
                        String hisId = user.getSecondID();
                        if (hisId.equalsIgnoreCase(store.getString("user_id"))) {
                            if (!user.chatEnabled) {
                                messageCount += user.getSecondCount();
                            }
                        }
                    }

                }

            }

            setMessageNotificationCount();
        }
    }





    int messageCount = 0;
    /**
     * Shows the chat badge in the drawer menu, hidden when the total is 0. When logged in and
     * online, every call also requests the profile again to refresh the notification count. For
     * guests the badge is always hidden.
     */
    private void setMessageNotificationCount() {

        final Menu menu = mNavView.getMenu();

        final TextView count_item =
                (TextView) menu.findItem(R.id.nav_chat).getActionView();

        if (store.getBoolean("is_login")) {

            if (messageCount == 0) {
                count_item.setVisibility(View.GONE);

            } else {
                count_item.setVisibility(View.VISIBLE);
                count_item.setText("" + messageCount);
            }

            if (store.getString("user_id")!= null && isOnline()) {
                refreshNotifyCount();

            }

        } else {
            setCount();
            count_item.setVisibility(View.GONE);
        }

    }




    @Override
    protected void onStart() {
        super.onStart();
        store.setBoolean("CustomerMainActivity",true);

    }


    @Override
    protected void onStop() {
        super.onStop();
        store.setBoolean("CustomerMainActivity",false);

    }



    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_main);
        store.setBoolean("CustomerMainActivity",true);


        init();

        Intent intent = getIntent();
        if (intent != null) {
            push = intent.getStringExtra("push");
            type = intent.getStringExtra("type");
            shop_id = intent.getStringExtra("shop_id");

            // The "type" extra decides where a push opens. "1" opens the contact list. "2" stores
            // the filter "2". Any other value stores "5,6,3". The filter is saved before
            // NotificationFragment is shown.
            if (push != null && push.equalsIgnoreCase("yes")) {
                if (type.equalsIgnoreCase("1")) {
                    Utils.goToFragment(mContext, new ConatctListFragment(), R.id.fragment_container);
                } else {
                    if (type.equalsIgnoreCase("2")) {
                        store.saveString("notification_type", "2");
                    } else {
                        store.saveString("notification_type", "5,6,3");
                    }
                    Utils.goToFragment(mContext, new NotificationFragment(shop_id, null, false), R.id.fragment_container);
                }
            }
        }

        if (privateChatsDB == null) {
            privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");

        }

        // Removing before adding keeps the same listener from being registered twice on this
        // reference. The listener is removed again in onDestroy.
        if (chatListValueEventListener != null) {
            privateChatsDB.removeEventListener(chatListValueEventListener);
            privateChatsDB.addValueEventListener(chatListValueEventListener);
        }
    }


    int notiCount;

    /**
     * Fetches the profile to read the notification count. 401 sends the user to login and any
     * other failure code shows the server message.
     */
    private void refreshNotifyCount() {
        new ServerRequest<UserData>(this, Conts.getProfile(store.getString("user_id"), store.getString("language")), false) {
            @Override
            public void onCompletion(Call<UserData> call, Response<UserData> response) {
                if (!response.isSuccessful() && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    gotoCustomerLogin();
                } else {
                    // notifyCount arrives as a string. The menu badge shows that string, while the
                    // toolbar total uses its parsed int value.
                    setMenuCounter(R.id.nav_notifications,response.body().data.notifyCount);
                    notiCount = Integer.parseInt(response.body().data.notifyCount);
                    setCount();

                }
            }
        };
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init() {


        // These flags are reset on every creation of this screen.
        store.setBoolean("show_drawer",false);
        store.setBoolean("ask_for_gps",true);
        store.setBoolean("ask_gps_map",true);
        search_main = findViewById(R.id.search_main);
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // All of this app's status bar notifications are cleared when the main screen is built.
        nMgr.cancelAll();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavView = (NavigationView) findViewById(R.id.navView);
        Menu menu = mNavView.getMenu();
        // Guests never see the logout and favourites items.
        if (!store.getBoolean("is_login")) {

            menu.findItem(R.id.nav_logout).setVisible(false);
            menu.findItem(R.id.nav_fav).setVisible(false);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        counter_TV = findViewById(R.id.countTV);
        counter_TV_Req = findViewById(R.id.requetTV);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mNavView.setNavigationItemSelectedListener(this);


        View headerView = mNavView.getHeaderView(0);

        viewProfileLL = (LinearLayout) headerView.findViewById(R.id.viewprofileLL);
        viewProfileLL.setOnClickListener(this);

        userIV = (CircleImageView) headerView.findViewById(R.id.userIV);
        nameTV = (TextView) headerView.findViewById(R.id.nameTV);
        emailTV = (TextView) headerView.findViewById(R.id.emailTV);

        counter_TV_Req.setOnClickListener(this);

        // The font is applied only to the top-level menu items.
        for (int i = 0; i < mNavView.getMenu().size(); i++) {
            MenuItem mi = mNavView.getMenu().getItem(i);
            Application.getInstance().applyFontToMenuItem(mi);
        }

        if (store.getBoolean("is_login")) {

            nameTV.setText(store.getString("user_name"));
            // The email is shown only when it is non-empty and is not the literal text "email".
            if (!store.getString("user_email", "").isEmpty() && !store.getString("user_email").equalsIgnoreCase("email"))
                emailTV.setText(store.getString("user_email"));

            Glide.with(this).load(Conts.GetImageLink(store.getString("user_image"))).asBitmap().placeholder(R.drawable.ic_account)
                    .error(R.drawable.ic_account)
                    .placeholder(R.drawable.ic_account).override(256, 256)
                    .into(new BitmapImageViewTarget(userIV) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            super.onResourceReady(bitmap, anim);
                        }
                    });

        } else {
            nameTV.setText(R.string.guest_user);
            emailTV.setVisibility(View.GONE);
        }

        // After a login started from confirmationDialog, the matching flag opens the screen that
        // asked for it. The flags are checked in this order and the first true one wins.
        // came_from_login makes back from that screen land on home.
        if (store.getBoolean("is_noti_login")) {
            store.saveString("notification_type", "5,6,3");
            Utils.goToFragment(mContext, new NotificationFragment(null, null, false), R.id.fragment_container);
            store.setBoolean("came_from_login", true);
        }else if (store.getBoolean("is_chat_login")) {
            Utils.goToFragment(mContext, new ConatctListFragment(), R.id.fragment_container);
            store.setBoolean("came_from_login", true);
        }  else if (store.getBoolean("is_profile_login")) {
            Utils.goToFragment(mContext, new ProfileFragment(), R.id.fragment_container);
            store.setBoolean("came_from_login", true);
        } else {
            Utils.goToFragment(mContext, new CustomerHomeFragment(), R.id.fragment_container);
        }

        // The notification badge starts at "0", which hides it, until the profile reply arrives.
        setMenuCounter(R.id.nav_notifications, "0");
        setMessageNotificationCount();
    }



    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        switch (viewId) {
            case R.id.requetTV:
                Utils.goToFragment(mContext, new RequestFragment(), R.id.fragment_container);
                drawerLayout.closeDrawers();
                break;

            case R.id.viewprofileLL:
                if (store.getBoolean("is_login")) {
                    Utils.goToFragment(mContext, new ProfileFragment(), R.id.fragment_container);
                    drawerLayout.closeDrawers();
                } else {
                    confirmationDialog(2);
                    drawerLayout.closeDrawers();
                }

                break;

        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hides the keyboard. Any exception is ignored, for example when no view has focus.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            //do nothing
        }
        switch (item.getItemId()) {
            case R.id.nav_home:
                // Going home clears the category navigation state kept in the store.
                store.setBoolean("is_sub_ca_screen", false);
                store.setBoolean("is_sub_two_cat_screen",false);
                store.saveString("id","");
                store.saveString("title","");

                Utils.goToFragment(mContext, new CustomerHomeFragment(), R.id.fragment_container);
                drawerLayout.closeDrawers();
                break;
            case R.id.nav_notifications:

                if (store.getBoolean("is_login")) {
                    store.saveString("notification_type", "5,6,3");
                    Utils.goToFragment(mContext, new NotificationFragment(null, null, false), R.id.fragment_container);
                    drawerLayout.closeDrawers();
                    // show_drawer makes the next back press reopen the drawer.
                    store.setBoolean("show_drawer",true);
                } else {
                    store.setBoolean("is_rating_login", false);

                    confirmationDialog(1);
                    drawerLayout.closeDrawers();
                }

                break;
            case R.id.nav_chat:



                if (store.getBoolean("is_login")) {
                    // user_view is true only when check_user is exactly 1.
                    if (store.getInt("check_user") == 1) {
                        store.setBoolean("user_view", true);
                    } else {
                        store.setBoolean("user_view", false);
                    }
                    Utils.goToFragment(mContext, new ConatctListFragment(), R.id.fragment_container);
                    drawerLayout.closeDrawers();
                    store.setBoolean("show_drawer",true);
                } else {
                    store.setBoolean("is_rating_login", false);

                    confirmationDialog(0);
                    drawerLayout.closeDrawers();
                }




                break;

            case R.id.contact:

                Utils.goToFragment(mContext, new ContactUsFragment(), R.id.fragment_container);
                drawerLayout.closeDrawers();
                store.setBoolean("show_drawer",true);
                break;

            case R.id.nav_help:

                Utils.goToFragment(mContext, new help_videoFragment(), R.id.fragment_container);
                drawerLayout.closeDrawers();
                store.setBoolean("show_drawer",true);
                break;
            case R.id.nav_fav:
                Utils.goToFragment(mContext, new FavouritesFragment(), R.id.fragment_container);
                drawerLayout.closeDrawers();
                store.setBoolean("show_drawer",true);
                break;
            case R.id.nav_setting:
                Utils.goToFragment(mContext, new SettingFragment(), R.id.fragment_container);
                drawerLayout.closeDrawers();
                store.setBoolean("show_drawer",true);
                break;

            case R.id.nav_logout:
                showlogoutDialog();
                break;

        }

        // Returning false leaves the tapped item unmarked as selected in the navigation view.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //things to change on configuration changes
        String languageToLoad  = "ar";
        Locale locale = new Locale(languageToLoad );
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * loginType 0 marks chat, 1 marks notifications, and any other value marks profile. The flag
     * set here is read in init after login to route back.
     */
    private void confirmationDialog(final int loginType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_login);
        builder.setMessage(R.string.thisaction_requirw_login);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loginType == 0) {
                    store.setBoolean("is_chat_login", true);
                } else if (loginType == 1) {
                    store.setBoolean("is_noti_login", true);
                } else {
                    store.setBoolean("is_profile_login", true);
                }

                gotoCustomerLogin();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void showlogoutDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        logout();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.are_you_sure_to_logout_from_app).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();

    }

    /**
     * Home and search show the search box instead of a title, and only home gets the menu icon.
     * Other screens show the title with a back icon. "ku" and "ar" use the forward arrow, and the
     * language defaults to "ku" when unset.
     */
    public void setActionBarCustom(final String title, boolean showToolbar) {
        titleTV = (TextView) findViewById(R.id.titleTV);
        backIV = (ImageView) findViewById(R.id.backIV);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof CustomerHomeFragment || fragment instanceof SearchFragment) {
            if (fragment instanceof CustomerHomeFragment)
                backIV.setBackgroundResource(R.drawable.ic_menu);
            titleTV.setVisibility(View.GONE);
            search_main.setVisibility(View.VISIBLE);
            setCount();
        } else {
            titleTV.setVisibility(View.VISIBLE);
            search_main.setVisibility(View.GONE);
            counter_TV.setVisibility(View.GONE);
            String language = store.getString("language", "ku");
            if (language.equalsIgnoreCase("ku") || language.equalsIgnoreCase("ar"))
                backIV.setBackgroundResource(R.drawable.ic_arrow_forward_black_24dp);
            else
                backIV.setBackgroundResource(R.drawable.ic_back);
        }


        if (!title.equalsIgnoreCase("")) {
            if (showToolbar) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }


            // Only the first character is upper-cased, so "shops" becomes "Shops". An empty title
            // leaves the text unchanged.
            titleTV.setText(title.substring(0, 1).toUpperCase() + title.substring(1));
        } else {
            if (showToolbar) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }


        // On home the icon opens the drawer; elsewhere it acts as back.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (fragment instanceof CustomerHomeFragment) {
                    drawerLayout.openDrawer(GravityCompat.START);
                } else {
                    onBackPressed();
                }
            }
        });
    }


    /**
     * The toolbar counter is the chat total plus the notification total, for example 3 + 2 shows
     * "5". It is shown only when logged in, the total is non-zero and home is displayed.
     */
    private void setCount() {
        int totalCount = messageCount + notiCount;
        if (totalCount == 0) {
            counter_TV.setVisibility(View.GONE);
        } else {
            if (store.getBoolean("is_login")) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (fragment instanceof CustomerHomeFragment) {
                    counter_TV.setVisibility(View.VISIBLE);
                    counter_TV.setText("" + totalCount);
                } else {
                    counter_TV.setVisibility(View.GONE);
                }
            } else {
                counter_TV.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A count equal to "0" hides the badge, and guests never see it.
     */
    private void setMenuCounter(@IdRes int itemId, String count) {
        TextView view = (TextView) mNavView.getMenu().findItem(itemId).getActionView();
        view.setText(count);
        if (store.getBoolean("is_login")) {
            if (count.equalsIgnoreCase("0")) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText("" + count);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The update check runs once while isAppShow is false. That flag is cleared again only
        // when back finishes this activity from home.
        if (!store.getBoolean("isAppShow")) {
            AppUpdater appUpdater = new AppUpdater(mContext);
            appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                    .setDisplay(Display.DIALOG)
                    .showAppUpdated(true)
                    .start();
            store.setBoolean("isAppShow", true);
        }
    }


    @Override
    public void onBackPressed() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true when it closed the keyboard. In that case this back
        // press only hides the keyboard. With no focused view no keyboard is open.
        if (getCurrentFocus() != null && imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0)) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            // When the drawer is open, back only closes it.
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                try {
                    final InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);


                } catch (Exception e) {
                    //do nothing
                }


                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (fragment instanceof CustomerHomeFragment) {
                    // On home with search results shown, back restores the category list and
                    // clears the results instead of leaving.
                    if (CustomerHomeFragment.Instance._ShowCategory) {
                        CustomerHomeFragment.Instance.itemsRV.setVisibility(View.GONE);
                        CustomerHomeFragment.Instance.filter_item.setVisibility(View.GONE);
                        CustomerHomeFragment.Instance.didYouMean.setVisibility(View.GONE);
                        CustomerHomeFragment.Instance.keywordsRV.setVisibility(View.GONE);
                        CustomerHomeFragment.Instance.categoryRV.setVisibility(View.VISIBLE);
                        CustomerHomeFragment.Instance._ShowCategory = false;
                        CustomerHomeFragment.Instance.searchItemData.clear();
                        CustomerHomeFragment.Instance.searchShopData.clear();
                        CustomerHomeFragment.Instance._HasItem = false;
                        if (CustomerHomeFragment.Instance.ShopAdapter != null)
                            CustomerHomeFragment.Instance.ShopAdapter.notifyDataSetChanged();

                        if (CustomerHomeFragment.Instance.ItemAdapter != null)
                            CustomerHomeFragment.Instance.ItemAdapter.notifyDataSetChanged();

                    } else {
                        // Clearing isAppShow lets the update check run again next time this screen
                        // resumes.
                        store.setBoolean("isAppShow", false);
                        finish();
                    }
                } else if (fragment instanceof NotificationFragment) {
                    // Leaving notifications refreshes the notification count before popping.
                    if (!store.getString("user_id").isEmpty()) {
                        refreshNotifyCount();
                    }
                    getSupportFragmentManager().popBackStack();
                } else {

                    // Leaving any other screen clears the rating-login flag and the category
                    // navigation state.
                    store.setBoolean("is_rating_login", false);
                    store.setBoolean("is_sub_ca_screen", false);
                    store.setBoolean("is_sub_two_cat_screen",false);
                    store.saveString("id","");
                    store.saveString("title","");

                    getSupportFragmentManager().popBackStack();
                }

                // Leaving item details cancels its countdown timer so it does not keep running.
                if (fragment instanceof CustomerItemDetailsFragment) {
                    if (CustomerItemDetailsFragment.Instance.CountDownTimer != null) {
                        CustomerItemDetailsFragment.Instance.CountDownTimer.cancel();
                        CustomerItemDetailsFragment.Instance.CountDownTimer = null;
                        CustomerItemDetailsFragment.Instance.StartTimer = false;
                    }
                }

                // After a screen reached through login is popped, home is pushed and the flag
                // cleared, so this happens once.
                if (store.getBoolean("came_from_login")) {
                    Utils.goToFragment(mContext, new CustomerHomeFragment(), R.id.fragment_container);

                    store.setBoolean("came_from_login", false);
                }

                // The drawer is reopened only once per show_drawer being set.
                if (store.getBoolean("show_drawer")){
                    store.setBoolean("show_drawer",false);
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            } else {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // Request 111 carries a place pick. Its location is passed on only when
        // SubTwoCategoryFragment is displayed and a place was returned.
        if (requestCode ==  111){
        if (resultCode == Activity.RESULT_OK) {
            // Get the user's selected place from the Intent.

            if (data != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (fragment instanceof SubTwoCategoryFragment) {


                    Place place = PlaceAutocomplete.getPlace(CustomerMainActivity.this, data);
                    if (place != null) {
                        ((SubTwoCategoryFragment) fragment).activityResult(place.getLatLng());
                    }
                }
            }
        }
        }else {
            // Any other request code that comes back canceled turns allow_gps_on off for the whole
            // app process. The category screen then restores its previous data.
            if (resultCode == Activity.RESULT_CANCELED) {
                allow_gps_on=false;
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (fragment instanceof SubTwoCategoryFragment) {
                    ((SubTwoCategoryFragment) fragment).setPreviousData();
                }


            }
        }



           }




    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops chat updates from reaching this destroyed activity.
        if (privateChatsDB != null && chatListValueEventListener != null)
            privateChatsDB.removeEventListener(chatListValueEventListener);
    }



    @Override
    public void permGranted(int requestCode) {

    }

    @Override
    public void permDenied(int requestCode) {

    }
}
