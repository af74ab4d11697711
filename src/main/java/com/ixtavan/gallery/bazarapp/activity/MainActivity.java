/*
 * Hosts the owner's screens in one container and moves between them. onCreate builds the toolbar
 * and drawer, loads HomeFragment, and then opens a screen named by a tapped push. Drawer items
 * swap fragments through Utils.goToFragment and record in show_drawer whether back should reopen
 * the drawer; onBackPressed reads that flag and clears it. Fragments call setActionBarCustom to
 * switch the toolbar between title, search box, menu icon and back icon. The static instance,
 * search_main and IsEdited let other classes reach this screen without a reference, and the
 * "MainActivity" flag in the store is true only between onStart and onStop.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.fragment.ConatctListFragment;
import com.ixtavan.gallery.bazarapp.fragment.ContactUsFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerHomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.FavouritesFragment;
import com.ixtavan.gallery.bazarapp.fragment.NotificationFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchFragment;
import com.ixtavan.gallery.bazarapp.fragment.SettingFragment;
import com.ixtavan.gallery.bazarapp.fragment.help_videoFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.DialogNotification;
import com.ixtavan.gallery.bazarapp.fragment.provider.HomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.ProfileFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.UploadImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Application;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The shop owner's main screen: a toolbar, a drawer and the screens in fragment_container, with
 * the owner's shops as home. The counterpart of CustomerMainActivity.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The most recently created MainActivity. onDestroy clears it only when it still points to the
     * dying one, so a newer instance made before the old one is destroyed stays reachable.
     */
    private static MainActivity instance;
    /**
     * Reset on every init to this layout's search box, so static readers get the latest screen's
     * field.
     */
    public static EditText search_main;
    /** An upload screen holds a picked picture that is not sent yet. */
    public static boolean IsEdited;
    /**
     * Drawer header views, filled from the stored user in init.
     */
    public TextView nameTV, emailTV;
    public CircleImageView userIV;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private TextView titleTV;
    private ImageView backIV;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        // Also set here, not only in onStart, so the flag is already true during creation.
        store.setBoolean("MainActivity", true);
        init();
        // Home is loaded first; openPush may then open another screen in the same container.
        Utils.goToFragment(mContext, new HomeFragment(), R.id.fragment_container);
        openPush(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which sets the flag back to false.
        store.setBoolean("MainActivity", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        store.setBoolean("MainActivity", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }

    private void init() {
        // Starts with no pending drawer reopen, so a value left in the store from before cannot
        // open the drawer on the first back press.
        store.setBoolean("show_drawer", false);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        search_main = findViewById(R.id.search_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        titleTV = findViewById(R.id.titleTV);
        backIV = findViewById(R.id.backIV);
        // The toolbar's own title is blanked because titleTV shows the title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        NavigationView navView = findViewById(R.id.navView);
        navView.setNavigationItemSelectedListener(this);
        Menu menu = navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            Application.getInstance().applyFontToMenuItem(menu.getItem(i));
        }

        View headerView = navView.getHeaderView(0);
        headerView.findViewById(R.id.viewprofileLL).setOnClickListener(this);
        userIV = headerView.findViewById(R.id.userIV);
        nameTV = headerView.findViewById(R.id.nameTV);
        emailTV = headerView.findViewById(R.id.emailTV);
        nameTV.setText(store.getString("user_name"));
        String email = store.getString("user_email");
        // An empty email, or the literal text "email", leaves the header's layout text in place.
        if (!email.isEmpty() && !email.equalsIgnoreCase("email"))
            emailTV.setText(email);
        // Loaded as a bitmap scaled to 256 by 256. ic_account shows while loading and when loading
        // fails.
        Glide.with(this).load(Conts.GetImageLink(store.getString("user_image"))).asBitmap()
                .placeholder(R.drawable.ic_account).error(R.drawable.ic_account).override(256, 256).into(userIV);
    }

    /**
     * Extras of a tapped push (MyFcmListenerService): type "1" opens the chats, "5" tells how many
     * notifications were purchased, any other opens the notifications ("2" only those of type 2).
     */
    private void openPush(Intent intent) {
        // Only intents whose "push" extra is "yes", in any letter case, are handled; an ordinary
        // launch returns here.
        if (!"yes".equalsIgnoreCase(intent.getStringExtra("push")))
            return;
        String type = intent.getStringExtra("type");
        if ("1".equalsIgnoreCase(type)) {
            Utils.goToFragment(mContext, new ConatctListFragment(), R.id.fragment_container);
        } else if ("5".equalsIgnoreCase(type)) {
            // The count extra goes to the dialog unchanged.
            new DialogNotification(intent.getStringExtra("count")).show(getSupportFragmentManager(), "purchase");
        } else {
            // Type "2" stores "2". Every other type, a missing one included, stores "5,6,3", the
            // same value the drawer's notifications item uses.
            store.saveString("notification_type", "2".equalsIgnoreCase(type) ? "2" : "5,6,3");
            Utils.goToFragment(mContext, new NotificationFragment(intent.getStringExtra("shop_id"), null, false), R.id.fragment_container);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.viewprofileLL) {
            Utils.goToFragment(mContext, new ProfileFragment(), R.id.fragment_container);
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Logout leaves fragment null, so only the dialog shows and show_drawer stays as it was.
        Fragment fragment = null;
        switch (item.getItemId()) {
            case R.id.nav_home:
                fragment = new HomeFragment();
                break;
            case R.id.nav_notifications:
                store.saveString("notification_type", "5,6,3");
                fragment = new NotificationFragment(null, null, false);
                break;
            case R.id.nav_chat:
                store.setBoolean("user_view", false);
                fragment = new ConatctListFragment();
                break;
            case R.id.contact:
                fragment = new ContactUsFragment();
                break;
            case R.id.nav_help:
                fragment = new help_videoFragment();
                break;
            case R.id.nav_fav:
                fragment = new FavouritesFragment();
                break;
            case R.id.nav_setting:
                fragment = new SettingFragment();
                break;
            case R.id.nav_logout:
                showLogoutDialog();
                break;
        }
        drawerLayout.closeDrawers();
        if (fragment != null) {
            Utils.goToFragment(mContext, fragment, R.id.fragment_container);
            // Back from a screen opened here opens the drawer again.
            store.setBoolean("show_drawer", !(fragment instanceof HomeFragment));
        }
        // Returning false keeps the tapped item from being shown as selected in the drawer.
        return false;
    }

    /**
     * Only Yes runs logout; No closes the dialog and does nothing else.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.are_you_sure_to_logout_from_app)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(R.string.no, null).show();
    }

    /**
     * Home and search show the search box instead of the title, and home's icon opens the drawer.
     * Elsewhere the icon goes back; it points right for "ku" and "ar".
     */
    public void setActionBarCustom(String title, boolean showToolbar) {
        // The icon depends on whichever fragment fills the container now, not on the title passed
        // in.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Final because the click listener below reads it when the icon is tapped.
        final boolean home = fragment instanceof HomeFragment || fragment instanceof CustomerHomeFragment;
        // CustomerHomeFragment counts as both home and search, so it gets the search box together
        // with the menu icon.
        boolean search = fragment instanceof CustomerHomeFragment || fragment instanceof SearchFragment;
        titleTV.setVisibility(search ? View.GONE : View.VISIBLE);
        search_main.setVisibility(search ? View.VISIBLE : View.GONE);
        String language = store.getString("language", "ku");
        if (home)
            backIV.setBackgroundResource(R.drawable.ic_menu);
        else if (language.equalsIgnoreCase("ku") || language.equalsIgnoreCase("ar"))
            backIV.setBackgroundResource(R.drawable.ic_arrow_forward_black_24dp);
        else
            backIV.setBackgroundResource(R.drawable.ic_back);
        // Only the first letter is made upper case, so "my shops" becomes "My shops". An empty
        // title keeps the previous text.
        if (!title.isEmpty())
            titleTV.setText(title.substring(0, 1).toUpperCase() + title.substring(1));
        toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        // Each call sets a new listener in place of the old one, so a tap acts on the latest home
        // decision.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (home)
                    drawerLayout.openDrawer(GravityCompat.START);
                else
                    onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer uses up the back press, and nothing else happens.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Hides the keyboard before leaving so it does not stay over the next screen.
        View focus = getCurrentFocus();
        if (focus != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Unsent pictures need confirmation. Yes clears IsEdited and calls onBackPressed again,
        // which then takes the normal path.
        if (IsEdited && fragment instanceof UploadImageFragment) {
            new AlertDialog.Builder(this).setMessage(R.string.there_are_unconfirmed_chnages)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IsEdited = false;
                            onBackPressed();
                        }
                    })
                    .setNegativeButton(R.string.no, null).show();
        } else if (fragment instanceof HomeFragment || getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            // On home, or with at most one back stack entry, the activity ends instead of popping.
            finish();
        } else {
            // A pending show_drawer is used once: it is cleared, and the drawer opens over the
            // previous screen.
            getSupportFragmentManager().popBackStack();
            if (store.getBoolean("show_drawer")) {
                store.setBoolean("show_drawer", false);
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }
}
