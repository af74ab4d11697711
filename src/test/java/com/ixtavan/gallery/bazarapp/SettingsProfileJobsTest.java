/*
 * Runs customer and shop-owner screens end to end under Robolectric, checking each on-screen
 * result against what the server has stored afterwards. A test logs in or enters as a guest, moves
 * through the drawer, taps views and confirms dialogs, then reads the stored state back through
 * the app's own Conts calls or `server.table`. `login` and `guestHome` hand each started intent to
 * `follow`, which builds the next activity from it, and `open` returns the fragment that a drawer
 * item put in `fragment_container`. `serverAnswers(500)` makes requests fail until `serverWorks`
 * is called. Photo tests write a real JPEG where the app expects one and return it as the activity
 * result.
 */
package com.ixtavan.gallery.bazarapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.LoginActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.activity.SplashActivity;
import com.ixtavan.gallery.bazarapp.adapter.provider.NotificationAdapter;
import com.ixtavan.gallery.bazarapp.data.NotificationData;
import com.ixtavan.gallery.bazarapp.data.UserData;
import com.ixtavan.gallery.bazarapp.fragment.AboutPrivacyFragment;
import com.ixtavan.gallery.bazarapp.fragment.ContactUsFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerHomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.fragment.NotificationFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.PrefStore;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, about/privacy, contact us, notifications and profile editing, against the backend stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsProfileJobsTest extends JobTest {

    /**
     * Builds the activity from the same intent the app started, so its extras reach `onCreate`.
     * The class name must match or the test fails. `getNextStartedActivity` removes the intent
     * from the queue, so a second call on the same source waits for a new start.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> next) {
        // The start can come from an asynchronous callback, such as a login response, so the
        // helper waits for it first. The peek leaves the intent queued for the get on the next
        // line.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().visible().get();
    }

    /**
     * With a null `from`, a fresh login screen is built. Otherwise `from` must itself have started
     * the login screen, as when login is chosen from settings. The phone decides the role, so
     * `home` must be the screen that role opens: the customer phone leads to
     * `CustomerMainActivity` and the shop-owner phone to `MainActivity`.
     */
    private static <T extends Activity> T login(Activity from, String phone, Class<T> home) {
        LoginActivity login = from == null ? Robolectric.buildActivity(LoginActivity.class).setup().get() : follow(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneNumberET)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordET)).setText("123456");
        // The click sends the login request, and `follow` then waits for the home screen that the
        // response starts.
        login.findViewById(R.id.loginBT).performClick();
        return follow(login, home);
    }

    /**
     * Opens the customer home with no stored login. The 2500 ms idle lets the splash's delayed
     * start run.
     */
    private static CustomerMainActivity guestHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without this idle, `follow` would only wait, because the splash starts the home screen
        // from delayed work.
        idleFor(2500);
        return follow(splash, CustomerMainActivity.class);
    }

    /**
     * Returns the fragment now in the main container, or null when it is empty.
     */
    private static Fragment top(AppCompatActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Calls the activity's own drawer listener with the menu item, so the drawer does not have to
     * be open. The host must implement the listener, or the cast fails.
     */
    private static Fragment open(AppCompatActivity host, int navItem) {
        NavigationView nav = host.findViewById(R.id.navView);
        ((NavigationView.OnNavigationItemSelectedListener) host).onNavigationItemSelected(nav.getMenu().findItem(navItem));
        // The idle lets the fragment transaction commit, so `top` returns the new fragment rather
        // than the old one.
        idleFor(100);
        return top(host);
    }

    /**
     * Clicks, then idles 100 ms so that posted work and fragment changes settle before the next
     * assertion.
     */
    private static void click(Activity host, int id) {
        host.findViewById(id).performClick();
        idleFor(100);
    }

    /**
     * Taps the positive button of the most recent dialog. It fails if no dialog has been shown.
     */
    private static void yes() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idleFor(100);
    }

    /**
     * Only the latest toast counts. An earlier toast with the same text would end the wait at
     * once, which is why the error tests call `ShadowToast.reset` before waiting.
     */
    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the stored user through the same API the app uses, synchronously, in English. The test
     * fails on an empty body.
     */
    private static UserData.Data profile(String userId) throws IOException {
        return Conts.getProfile(userId, "en").execute().body().data;
    }

    /**
     * Writes a 300 by 400 single-colour JPEG at quality 90, which gives the app's image loading a
     * real file to decode.
     */
    private static void jpeg(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Used before saving, so the picked photo is already set on the view when the save reads it.
     */
    private static void waitForPreview(Activity host) {
        waitUntil(() -> showsPhoto(host.findViewById(R.id.userIV)));
    }

    /** The view shows a coloured photo, not the grey placeholder. */
    private static boolean showsPhoto(ImageView view) {
        // Any drawable that is not a bitmap counts as no photo. For the photo itself only the
        // centre pixel is tested: grey has equal channels, while a red pixel (255,0,0) has red
        // different from green and a blue one (0,0,255) has green different from blue.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(p) != Color.green(p) || Color.green(p) != Color.blue(p);
    }

    /** Taps the profile photo, grants storage and camera, and picks the source in the chooser. */
    private static Intent pickPhoto(Activity host, int source) {
        click(host, R.id.userIV);
        // Robolectric records the permission request but never answers it, so the test grants both
        // permissions and then delivers the result itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Both entries are 0, which is PERMISSION_GRANTED, one for each granted permission.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        idleFor(100);
        // The chooser's row index picks the source: in these tests 0 gives ACTION_IMAGE_CAPTURE
        // and 1 gives ACTION_GET_CONTENT.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(source);
        idleFor(100);
        // Returns the intent that was started for a result, so the test can answer it later with
        // `receiveResult`.
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /**
     * Saving goes through the menu and then a confirm dialog. Validation toasts are checked after
     * `yes` returns.
     */
    private static void saveProfile(Activity host) {
        shadowOf(host).clickMenuItem(R.id.save);
        yes();
    }

    @Test
    public void languageChangeRestartsHomeInThatLanguageAndSavesItOnServer() throws Exception {
        // The customer phone logs in as user "1", whose profile the test reads back later.
        CustomerMainActivity home = login(null, "07501111111", CustomerMainActivity.class);
        open(home, R.id.nav_setting);
        click(home, R.id.arabicRB);
        // For a logged-in user, confirming the language restarts the home screen, so the test goes
        // on with the new activity from `follow`.
        yes();

        CustomerMainActivity again = follow(home, CustomerMainActivity.class);
        // Reading a resource from the restarted activity shows that the Arabic resources are now
        // in effect, not only the stored preference.
        assertEquals("الإعدادات", again.getString(R.string.settings));
        assertEquals("ar", new PrefStore(again).getString("language"));
        assertEquals("ar", profile("1").lang);
        GridView categories = again.findViewById(R.id.categoryRV);
        // Categories load asynchronously. The count of 4 must be reached before row 0's title is
        // read in Arabic.
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        assertEquals("ملابس", text(categories.getAdapter().getView(0, null, categories), R.id.titleTV));
    }

    @Test
    public void guestLanguageAndCityChangeOnlyOnTheDevice() {
        CustomerMainActivity home = guestHome();
        // A guest starts in the default language, which this Kurdish string from `requetTV`
        // confirms.
        assertEquals("داواکارییەکان", ((TextView) home.findViewById(R.id.requetTV)).getText().toString());
        open(home, R.id.nav_setting);
        // Guests get no notification setting.
        assertEquals(View.GONE, home.findViewById(R.id.notiRL).getVisibility());

        // A guest's city is stored at once as "2" and nothing is restarted.
        click(home, R.id.erblRB);
        assertEquals("2", new PrefStore(home).getString("CITY"));
        click(home, R.id.arabicRB);
        yes();
        // A null next activity shows that a guest's language change applies in place. The Arabic
        // contact title opened next proves it took effect.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("ar", new PrefStore(home).getString("language"));
        open(home, R.id.contact);
        assertEquals("اتصل بنا", ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
        open(home, R.id.nav_setting);
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.arabicRB)).isChecked());
        click(home, R.id.kurdishRB);
        yes();
        assertEquals("ku", new PrefStore(home).getString("language"));
    }

    @Test
    public void cityChoiceIsSavedAndListsAndDistancesFollowIt() throws Exception {
        CustomerMainActivity home = login(null, "07501111111", CustomerMainActivity.class);
        open(home, R.id.nav_setting);
        // User "1" has Sulaymaniyah stored, so that radio button starts checked. Choosing Erbil
        // restarts the home screen and updates the server's city.
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.suliRB)).isChecked());
        click(home, R.id.erblRB);

        CustomerMainActivity again = follow(home, CustomerMainActivity.class);
        assertEquals("2", profile("1").city);
        GridView categories = again.findViewById(R.id.categoryRV);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        // Category 2's first subcategory shows a shop count of "1" for the new city. Opening it
        // must list that one shop near the user at a distance of "0.0".
        categories.getAdapter().getView(2, null, categories).findViewById(R.id.topLL).performClick();
        idleFor(100);
        GridView subs = again.findViewById(R.id.itemRV);
        waitUntil(() -> subs.getAdapter() != null && subs.getAdapter().getCount() == 2);
        View restaurants = subs.getAdapter().getView(0, null, subs);
        assertEquals("1", text(restaurants, R.id.noOfShopTV));
        restaurants.findViewById(R.id.topLL).performClick();
        idleFor(100);
        RecyclerView near = again.findViewById(R.id.nearMeRV);
        waitUntil(() -> near.getChildCount() == 1);
        assertEquals("Hawler Kebab", text(near.getChildAt(0), R.id.titleTV));
        assertEquals("0.0", text(near.getChildAt(0), R.id.milesTV));
    }

    @Test
    public void notificationToggleIsSavedOnServer() throws Exception {
        CustomerMainActivity home = login(null, "07501111111", CustomerMainActivity.class);
        open(home, R.id.nav_setting);
        ToggleButton toggle = home.findViewById(R.id.notiFyTB);
        PrefStore store = new PrefStore(home);
        // The toggle starts on. Each click first waits for the stored flag to flip, because the
        // update is asynchronous, and then checks that the server's `notify_status` matches ("0"
        // off, "1" on).
        assertTrue(toggle.isChecked());

        toggle.performClick();
        waitUntil(() -> !store.getBoolean("is_notification_on_user"));
        assertEquals("0", profile("1").notify_status);
        toggle.performClick();
        waitUntil(() -> store.getBoolean("is_notification_on_user"));
        assertEquals("1", profile("1").notify_status);
    }

    @Test
    public void loginFromSettingsOpensHomeLoggedIn() {
        CustomerMainActivity guest = guestHome();
        // The flag is stored before the settings screen opens, so it is already set when the login
        // row is tapped.
        new PrefStore(guest).setBoolean("is_noti_login", true);
        open(guest, R.id.nav_setting);
        click(guest, R.id.loginLL);

        // The login screen must be started by the guest home, which is why `login` receives
        // `guest` rather than null.
        CustomerMainActivity home = login(guest, "07501111111", CustomerMainActivity.class);
        assertTrue(top(home) instanceof CustomerHomeFragment);
        assertEquals("Karwan Ahmed", home.nameTV.getText().toString());
        open(home, R.id.nav_setting);
        // Once logged in, settings shows the notification row and hides the login row.
        assertEquals(View.VISIBLE, home.findViewById(R.id.notiRL).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loginLL).getVisibility());
    }

    @Test
    public void aboutUsAndPrivacyPolicyShowTheServerText() {
        CustomerMainActivity home = guestHome();
        open(home, R.id.nav_setting);
        click(home, R.id.aboutUsRL);
        assertTrue(top(home) instanceof AboutPrivacyFragment);
        // The text arrives asynchronously, so the test waits until it contains the server's text.
        // The privacy view is looked up again because a new fragment replaces the old one.
        TextView about = home.findViewById(R.id.conentTV);
        waitUntil(() -> about.getText().toString().contains("Find shops, items and services near you."));
        assertEquals(home.getString(R.string.about_us), ((TextView) home.findViewById(R.id.titleTV)).getText().toString());

        open(home, R.id.nav_setting);
        click(home, R.id.privacyRL);
        TextView privacy = home.findViewById(R.id.conentTV);
        waitUntil(() -> privacy.getText().toString().contains("We keep your phone number and profile only to run your account."));
        assertEquals(home.getString(R.string.privacy_policy), ((TextView) home.findViewById(R.id.titleTV)).getText().toString());
    }

    @Test
    public void contactUsChecksEachFieldThenSendsTheMessage() {
        CustomerMainActivity home = guestHome();
        open(home, R.id.contact);
        EditText subject = home.findViewById(R.id.subjectET), email = home.findViewById(R.id.emailET), comment = home.findViewById(R.id.commentET);
        View submit = home.findViewById(R.id.submitBT);

        // Each submit shows only the first failing check, in this order: subject, email present,
        // email format, comment.
        submit.performClick();
        assertEquals(home.getString(R.string.please_enter_subject), ShadowToast.getTextOfLatestToast());
        subject.setText("Opening hours");
        submit.performClick();
        assertEquals(home.getString(R.string.please_enter_email), ShadowToast.getTextOfLatestToast());
        email.setText("me@");
        submit.performClick();
        assertEquals(home.getString(R.string.please_enter_valid_emial), ShadowToast.getTextOfLatestToast());
        email.setText("me@example.com");
        submit.performClick();
        assertEquals(home.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());
        // No contact row on the server shows that a failed check sends nothing.
        assertEquals(0, server.table("contacts").size());

        comment.setText("Please add Friday hours");
        submit.performClick();
        // After the thank-you toast, the idle below lets the screen go back to the home fragment.
        waitForToast(home.getString(R.string.thank_you_conatct_us));
        JsonObject sent = server.table("contacts").get(0).getAsJsonObject();
        assertEquals("Opening hours", sent.get("subject").getAsString());
        assertEquals("me@example.com", sent.get("email").getAsString());
        assertEquals("Please add Friday hours", sent.get("comment").getAsString());
        idleFor(100);
        assertTrue(top(home) instanceof CustomerHomeFragment);
    }

    @Test
    public void usersAndShopsNotificationsListAndOpenTheirShop() throws Exception {
        CustomerMainActivity home = login(null, "07501111111", CustomerMainActivity.class);
        open(home, R.id.nav_notifications);
        RecyclerView mine = home.findViewById(R.id.itemRV);
        // User "1" has one notification, and its row hides the shop name.
        waitUntil(() -> mine.getChildCount() == 1);
        assertEquals("Thank you for joining", text(mine.getChildAt(0), R.id.messageNotTV));
        assertEquals(View.GONE, mine.getChildAt(0).findViewById(R.id.shopNameNotTV).getVisibility());

        // A tapped shop push: its shop opens on top of the shop notifications.
        Intent push = new Intent(home, CustomerMainActivity.class).putExtra("push", "yes").putExtra("type", "2").putExtra("shop_id", "1");
        // A push extra of type "2" with a shop id opens that shop's details on top of the shop
        // notifications. Popping the back stack shows the list.
        CustomerMainActivity pushed = Robolectric.buildActivity(CustomerMainActivity.class, push).setup().visible().get();
        idleFor(100);
        assertTrue(top(pushed) instanceof CustomerItemDetailsFragment);
        assertEquals("1", top(pushed).getArguments().getString("id"));
        pushed.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(top(pushed) instanceof NotificationFragment);
        RecyclerView shops = pushed.findViewById(R.id.itemRV);
        waitUntil(() -> shops.getChildCount() == 2);
        View phones = shops.getChildAt(1);
        assertEquals("Sulay Mobile", text(phones, R.id.shopNameNotTV));
        // The title line is the `titleNot` string followed by the notification title.
        assertEquals(pushed.getString(R.string.titleNot) + " New phones", text(phones, R.id.titleNotTV));
        assertEquals("20-11-2026", text(phones, R.id.timeTV));
        // The second notification's status is "0" before its row is tapped and "1" after the shop
        // it names has opened, so opening it marks it as read.
        assertEquals("0", Conts.getNotificationData(null, "2", "en", "1").execute().body().data.get(1).status);

        phones.findViewById(R.id.topLL).performClick();
        idleFor(100);
        // Tapping the row replaces the top fragment with the details for shop id "2". The wait
        // below lasts until that shop's name has loaded.
        assertEquals("2", top(pushed).getArguments().getString("id"));
        TextView title = top(pushed).getView().findViewById(R.id.titleTV);
        waitUntil(() -> "Sulay Mobile".equals(title.getText().toString()));
        assertEquals("1", Conts.getNotificationData(null, "2", "en", "1").execute().body().data.get(1).status);
    }

    @Test
    public void subCategoryNotificationsOpenFromItsShopList() {
        CustomerMainActivity home = guestHome();
        GridView categories = home.findViewById(R.id.categoryRV);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        // As a guest, the path is category 0, then its first subcategory, then `recomTV`, and
        // finally `notiIV` opens that subcategory's notifications.
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.topLL).performClick();
        idleFor(100);
        GridView subs = home.findViewById(R.id.itemRV);
        waitUntil(() -> subs.getAdapter() != null && subs.getAdapter().getCount() > 0);
        subs.getAdapter().getView(0, null, subs).findViewById(R.id.topLL).performClick();
        idleFor(100);
        click(home, R.id.recomTV);
        click(home, R.id.notiIV);

        RecyclerView list = home.findViewById(R.id.itemRV);
        waitUntil(() -> list.getChildCount() > 0);
        // The extra 200 ms idle lets any late rows arrive before the count is checked, so exactly
        // one row must remain.
        idleFor(200);
        assertEquals(1, list.getChildCount());
        assertEquals("Azadi Fashion", text(list.getChildAt(0), R.id.shopNameNotTV));
        assertEquals("20% off all suits", text(list.getChildAt(0), R.id.messageNotTV));

        // the system rebuilds the screen: back from home shows the same list
        Bundle state = new Bundle();
        // The saved state recreates the activity with its back stack. Popping from home must show
        // the notification fragment, which loads the same subcategory's list again.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        CustomerMainActivity again = Robolectric.buildActivity(CustomerMainActivity.class).setup(state).get();
        again.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(top(again) instanceof NotificationFragment);
        RecyclerView restored = again.findViewById(R.id.itemRV);
        waitUntil(() -> restored.getChildCount() > 0);
        idleFor(200);
        assertEquals(1, restored.getChildCount());
        assertEquals("20% off all suits", text(restored.getChildAt(0), R.id.messageNotTV));
    }

    @Test
    public void serverErrorsAreShownAndNothingCountsAsDone() throws Exception {
        CustomerMainActivity home = login(null, "07501111111", CustomerMainActivity.class);
        // From here on every request fails with status 500, and the toasts show its reason text.
        serverAnswers(500);
        String error = "Internal Server Error";
        java.lang.reflect.Field about = AboutPrivacyFragment.class.getDeclaredField("aboutString");
        about.setAccessible(true);
        // Clears the static about text, with a null receiver because the field is static, so the
        // fragment requests it again instead of showing the text from an earlier load.
        about.set(null, "");
        open(home, R.id.nav_setting);
        click(home, R.id.aboutUsRL);
        waitForToast(error);
        assertTrue(top(home) instanceof AboutPrivacyFragment);

        open(home, R.id.nav_setting);
        // Clears earlier toasts so that the previous error toast, which has the same text, cannot
        // end the next wait.
        ShadowToast.reset();
        click(home, R.id.notiFyTB);
        waitForToast(error);
        // A failed update leaves the stored notification flag on.
        assertTrue(new PrefStore(home).getBoolean("is_notification_on_user"));

        open(home, R.id.contact);
        ((EditText) home.findViewById(R.id.subjectET)).setText("Opening hours");
        ((EditText) home.findViewById(R.id.emailET)).setText("me@example.com");
        ((EditText) home.findViewById(R.id.commentET)).setText("Please add Friday hours");
        ShadowToast.reset();
        click(home, R.id.submitBT);
        waitForToast(error);
        idleFor(100);
        // A failed send keeps the contact form open rather than going back home.
        assertTrue(top(home) instanceof ContactUsFragment);

        open(home, R.id.nav_notifications);
        // A failed notification load shows the no-data toast instead of the error text.
        waitForToast(home.getString(R.string.no_data_found));
    }

    @Test
    public void reusedNotificationRowHidesTheShopLinesForOtherTypes() {
        CustomerMainActivity home = guestHome();
        ArrayList<NotificationData.Data> list = new ArrayList<>();
        // Two items, type "2" and type "3", share the same shop name and title, so only their type
        // differs.
        for (String type : new String[]{"2", "3"}) {
            NotificationData.Data n = new NotificationData.Data();
            n.type = type;
            n.status = "1";
            n.shop_name = "Azadi Fashion";
            n.title = "Winter sale";
            n.desc = "Text " + type;
            list.add(n);
        }
        NotificationAdapter adapter = new NotificationAdapter(list, home);
        // One holder is bound to both items in turn, as a recycled row would be. After a type "2"
        // item, binding a type "3" item must hide both shop lines again.
        NotificationAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.shopNameNotTV).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.shopNameNotTV).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.titleNotTV).getVisibility());
    }

    @Test
    public void customerEditsProfileWithGalleryPhotoAndTheHeaderFollows() throws Exception {
        CustomerMainActivity home = login(null, "07501111111", CustomerMainActivity.class);
        click(home, R.id.viewprofileLL);
        // A customer sees the phone row but not the change-password button.
        assertEquals(View.VISIBLE, home.findViewById(R.id.phoneLinerlayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.chnagePasswordBT).getVisibility());
        EditText name = home.findViewById(R.id.userNameET), email = home.findViewById(R.id.emailET);
        assertEquals("Karwan Ahmed", name.getText().toString());

        // A name made only of a space is rejected in the same way as an empty one.
        name.setText(" ");
        saveProfile(home);
        assertEquals(home.getString(R.string.please_enter_user_name), ShadowToast.getTextOfLatestToast());
        name.setText("Karwan A.");
        email.setText("karwan@");
        saveProfile(home);
        assertEquals(home.getString(R.string.please_enter_valid_emial), ShadowToast.getTextOfLatestToast());
        email.setText("karwan.a@example.com");

        Intent gallery = pickPhoto(home, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(home.getCacheDir(), "photo.jpg");
        jpeg(photo, Color.RED);
        // The gallery result returns the JPEG's file URI as its data.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitForPreview(home);
        saveProfile(home);
        waitForToast(home.getString(R.string.profile_updated));

        assertEquals("Karwan A.", home.nameTV.getText().toString());
        assertEquals("karwan.a@example.com", home.emailTV.getText().toString());
        UserData.Data saved = profile("1");
        assertEquals("Karwan A.", saved.name);
        assertEquals("karwan.a@example.com", saved.email);
        // The saved image name must point to a file in the server's storage folder.
        assertTrue(new File(stub.backend.BackendServer.storageDir(), saved.image).isFile());
        waitUntil(() -> showsPhoto(home.userIV));

        // A customer whose profile has no phone gets no phone row.
        PrefStore store = new PrefStore(home);
        // Removes the phone from the cached user JSON. Reopening the profile reads that cache, so
        // the phone row is hidden.
        store.saveString("user_result", store.getString("user_result").replace("07501111111", ""));
        click(home, R.id.viewprofileLL);
        assertEquals(View.GONE, home.findViewById(R.id.phoneLinerlayout).getVisibility());
    }

    @Test
    public void shopOwnerEditsProfileWithCameraPhotoAndClearsEmail() throws Exception {
        // The shop-owner phone opens `MainActivity`. Opening the profile while the server fails
        // shows the error, but the cached profile stays on screen, with its phone row and the
        // change-password button shown for an owner.
        MainActivity home = login(null, "07503333333", MainActivity.class);
        // a server error on the refresh and on the save is told; the cached profile stays
        serverAnswers(500);
        click(home, R.id.viewprofileLL);
        waitForToast("Internal Server Error");
        serverWorks();
        assertEquals(View.VISIBLE, home.findViewById(R.id.phoneLinerlayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.chnagePasswordBT).getVisibility());
        ((EditText) home.findViewById(R.id.userNameET)).setText("Shvan Ali Kebab");
        ((EditText) home.findViewById(R.id.emailET)).setText("");

        Intent camera = pickPhoto(home, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the `EXTRA_OUTPUT` URI, so the test creates that file by its last
        // path segment in the pictures folder. The result then carries no data.
        jpeg(new File(home.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), out.getLastPathSegment()), Color.BLUE);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        waitForPreview(home);
        ShadowToast.reset();
        serverAnswers(500);
        // A first save that fails shows the error. The retry after `serverWorks` succeeds, which
        // shows that a failed save can be repeated.
        saveProfile(home);
        waitForToast("Internal Server Error");
        serverWorks();
        saveProfile(home);
        waitForToast(home.getString(R.string.profile_updated));

        assertEquals("Shvan Ali Kebab", home.nameTV.getText().toString());
        assertEquals("", home.emailTV.getText().toString());
        UserData.Data saved = profile("3");
        assertEquals("Shvan Ali Kebab", saved.name);
        // An empty email is accepted and clears the stored one, while the phone stays unchanged.
        assertEquals("", saved.email);
        assertEquals("07503333333", saved.phone);
        assertFalse(saved.image.isEmpty());
    }
}
