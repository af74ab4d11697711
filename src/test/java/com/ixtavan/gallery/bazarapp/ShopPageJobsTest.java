/*
 * Drives the customer screens under Robolectric against the local backend and checks what a user
 * would see: page texts, dialogs, toasts and the intents the activity starts. Each test first
 * seeds preferences through main, which must run before any page is opened, then reaches a shop
 * page either by committing it directly or by following a click that opens it. Some tests change
 * server data first with the same Conts calls the app uses, run synchronously by sync, and read
 * server state back the same way to prove a write reached it. The store field is the only state
 * kept between helper calls within a test.
 */
package com.ixtavan.gallery.bazarapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtavan.gallery.bazarapp.activity.ChatActivity;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.LoginActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.activity.YoutubeActivity;
import com.ixtavan.gallery.bazarapp.adapter.AlbumAdapter;
import com.ixtavan.gallery.bazarapp.adapter.VideoAdapter;
import com.ixtavan.gallery.bazarapp.fragment.AlbumsFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerHomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.ItemDetailFragment;
import com.ixtavan.gallery.bazarapp.fragment.ItemDetailPagerFragment;
import com.ixtavan.gallery.bazarapp.fragment.PhotoVideoFragment;
import com.ixtavan.gallery.bazarapp.fragment.VideoFragment;
import com.ixtavan.gallery.bazarapp.fragment.ZoomImageFragment;
import com.ixtavan.gallery.bazarapp.fragment.help_videoFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.UploadImageFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.PrefStore;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page, its links, favourites, ratings, the gallery, items and help videos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopPageJobsTest extends JobTest {

    /**
     * Preference store on the test application; main and the last test rebuild it and write to it
     * before any activity is built, so the values are already in place when setup runs the
     * activity's lifecycle.
     */
    private PrefStore store;

    /**
     * Writes user type 1, English and isAppShow, and with login true also marks user 1 as logged
     * in; with login false is_login and user_id are not written here. The activity is then built,
     * set up and made visible, so its views exist when the method returns.
     */
    private CustomerMainActivity main(boolean login) {
        store = new PrefStore(RuntimeEnvironment.getApplication());
        store.setInt("check_user", 1);
        store.saveString("language", "en");
        store.setBoolean("isAppShow", true);
        if (login) {
            store.setBoolean("is_login", true);
            store.saveString("user_id", "1");
        }
        return Robolectric.buildActivity(CustomerMainActivity.class).setup().visible().get();
    }

    /** Opens a shop page the way the shop rows do (FavAdapter, NotificationAdapter); id null: the one the app opened. */
    private CustomerItemDetailsFragment shop(CustomerMainActivity a, String id) {
        // With an id, a new page for that shop is committed into the main container with id and
        // title arguments and pushed on the back stack, so popping returns to the previous screen.
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        // With null nothing is committed and the method only waits for a page some earlier click
        // opened.
        if (id != null) {
            Fragment f = new CustomerItemDetailsFragment();
            Bundle b = new Bundle();
            b.putString("id", id);
            b.putString("title", "shop " + id);
            f.setArguments(b);
            a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).addToBackStack(null).commitAllowingStateLoss();
        }
        // The page counts as ready only when it is the current fragment, has a view, its top block
        // is visible and the gallery list holds an AlbumAdapter; reading views before all four
        // would race the page's loading.
        waitUntil(() -> current(a) instanceof CustomerItemDetailsFragment && current(a).getView() != null
                && current(a).getView().findViewById(R.id.topLL).getVisibility() == View.VISIBLE
                && ((RecyclerView) current(a).getView().findViewById(R.id.galleryRV)).getAdapter() instanceof AlbumAdapter);
        // Extra idle time after the conditions hold, before callers read the views.
        idleFor(500);
        return (CustomerItemDetailsFragment) current(a);
    }

    /**
     * T is inferred from the caller's assignment, so a wrong view type fails with a
     * ClassCastException at the call site, not here.
     */
    private static <T extends View> T v(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /**
     * Reads a TextView's text under root; root may be a page, a dialog row or an adapter row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs a Retrofit call on the calling thread and returns the parsed body; a non-2xx reply
     * gives a null body instead of an exception, and an IOException is rethrown unchecked so tests
     * need not declare it.
     */
    private static <T> T sync(retrofit2.Call<T> call) {
        try {
            return call.execute().body();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void shopPageShowsDetailsViewsServicesWeekAndGallery() throws Exception {
        // Today's weekday as lower-case English, e.g. monday, so exactly that entry of the hours
        // JSON can be made open.
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()).toLowerCase(Locale.ROOT);
        // Saturday-first order, the same order as the seven time rows checked below; the index of
        // today in this array selects the row.
        String[] days = {"saturday", "sunday", "monday", "tuesday", "wednesday", "thursday", "friday"};
        StringBuilder hours = new StringBuilder("[");
        for (String d : days) {
            boolean open = d.equals(today);
            // One JSON object per day; the comma is skipped while the builder holds only the
            // opening bracket (length 1). Today gets 00:01:00 to 23:59:00 and every other day
            // 00:00:00 to 00:00:00, so on a Monday run Monday shows open and Tuesday closed.
            hours.append(hours.length() > 1 ? "," : "").append("{\"day\":\"").append(d).append("\",\"fromTime\":\"")
                    .append(open ? "00:01:00" : "00:00:00").append("\",\"toTime\":\"").append(open ? "23:59:00" : "00:00:00").append("\"}");
        }
        // Stored for shop 1 before the page is opened, so the page's first fetch already carries
        // this week.
        sync(Conts.updateTime(hours + "]", "1", "en"));
        // Adds a video for shop 1, raising the video tab to two rows; the later deleteContent with
        // id 2 is expected to bring it back to one.
        sync(Conts.addVedio("https://youtu.be/q_uks859FyE", "1", "2", "en"));

        CustomerMainActivity a = main(true);
        CustomerItemDetailsFragment page = shop(a, "1");
        // Shop 1's name and its single rating come from the backend's seed data.
        assertEquals("Azadi Fashion", text(page.getView(), R.id.titleTV));
        assertEquals("(1)", text(page.getView(), R.id.ratingCountTV));
        // the visit counted once on the server
        waitUntil(() -> "121".equals(sync(Conts.shopData(null, "1", "en", "1")).data.total_views));
        // services as tags; one with a description opens it
        ViewGroup tags = v(page, R.id.id_flowlayout);
        // Shop 1 has two service tags; the first, Delivery, opens a dialog with its description as
        // the message.
        assertEquals(2, tags.getChildCount());
        assertEquals("Delivery", text(tags.getChildAt(0), R.id.textTV));
        tags.getChildAt(0).findViewById(R.id.serviceLL).performClick();
        // getLatestDialog returns the dialog most recently shown, here the one the tag click
        // opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Free in the city", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // the week, Saturday first, today marked open now
        int t = Arrays.asList(days).indexOf(today);
        int[] times = {R.id.timeOneTV, R.id.timeTwoTV, R.id.timeThreeTV, R.id.timeFourTV, R.id.timefiveTV, R.id.timeSixTV, R.id.timeSevenTV};
        assertEquals(a.getString(R.string.open_now), text(page.getView(), R.id.openNowTV));
        // Compares resolved colour ints, so the expected value has to come from the same resources
        // as the view's.
        assertEquals(a.getResources().getColor(R.color.darkGreen), ((TextView) v(page, times[t])).getCurrentTextColor());
        assertEquals(a.getString(R.string.closed), text(page.getView(), times[(t + 1) % 7]));
        // albums, then videos by the switch
        RecyclerView gallery = v(page, R.id.galleryRV);
        // The albums view is shown first, with shop 1's two albums.
        waitUntil(() -> gallery.getAdapter().getItemCount() == 2);
        ((Switch) v(page, R.id.galleryIV)).performClick();
        // The switch swaps the adapter for a VideoAdapter, so both the adapter type and the count
        // are awaited.
        waitUntil(() -> gallery.getAdapter() instanceof VideoAdapter && gallery.getAdapter().getItemCount() == 2);
        // a video removed on the server leaves the page (the cache follows the server)
        sync(Conts.deleteContent("2", "en", 1));
        ((Switch) v(page, R.id.galleryIV)).performClick();
        ((Switch) v(page, R.id.galleryIV)).performClick();
        // Two clicks go back to videos and fetch again; only one row may remain, so the cached
        // list must drop the video the server no longer has.
        waitUntil(() -> gallery.getAdapter() instanceof VideoAdapter && gallery.getAdapter().getItemCount() == 1);
    }

    @Test
    public void shopPageCallsOpensLinksDirectionsAndDeliveryNumbers() throws Exception {
        CustomerMainActivity a = main(true);
        CustomerItemDetailsFragment page = shop(a, "5");
        // ACTION_DIAL only fills in the dialer, so no call permission is involved.
        v(page, R.id.contactNoTV2).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07701234567", dial.getDataString());
        v(page, R.id.webLinkTV).performClick();
        assertEquals("https://www.nalistyle.com", shadowOf(a).getNextStartedActivity().getDataString());
        // Only the social links the shop has are shown: shop 5 has a Facebook link and no
        // Instagram one.
        assertEquals(View.VISIBLE, v(page, R.id.facebookIV).getVisibility());
        assertEquals(View.GONE, v(page, R.id.instaIV).getVisibility());
        v(page, R.id.facebookIV).performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertTrue(browse.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://www.facebook.com/nalistyle", browse.getDataString());

        // directions: asks for the location permission first, then opens maps from the fix
        v(page, R.id.mapIV).performClick();
        // The map click at first only requests a permission; nothing is read from the started
        // intents until the result comes back.
        assertTrue(shadowOf(a).getLastRequestedPermission() != null);
        // The shadow application must grant first so later permission checks pass; the callback
        // alone would not change what a check reports.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Delivers the grant to the activity the way the system does after the permission dialog.
        a.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A fix near the shop; the expected maps URL carries these coordinates as saddr and the
        // shop's own as daddr.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.56);
        here.setLongitude(45.43);
        // Idle first so the location request made after the grant is registered before the fix
        // arrives.
        idleFor(100);
        shadowOf((LocationManager) a.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        // A long idle gives the app time to act on the fix before the started intent is read.
        idleFor(4100);
        assertEquals("http://maps.google.com/maps?saddr=35.56,45.43&daddr=35.57,45.39", shadowOf(a).getNextStartedActivity().getDataString());
        // Once the maps intent is sent, no location listener may stay registered.
        assertTrue(shadowOf((LocationManager) a.getSystemService(android.content.Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());

        // delivery / contact numbers dialog: the shop's numbers and ours
        assertEquals(a.getString(R.string.delivery), text(page.getView(), R.id.hideChatTV));
        // The numbers dialog shows the app's own number (usPhone) and the shop's; tapping
        // ownerPhone2 dials the same number as the page.
        v(page, R.id.hideChatTV).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, numbers.findViewById(R.id.usPhone).getVisibility());
        numbers.findViewById(R.id.ownerPhone2).performClick();
        assertEquals("tel:07701234567", shadowOf(a).getNextStartedActivity().getDataString());
        // a sub-category id that is only part of a rate-only id keeps the delivery button
        JsonObject sub = table("subcategories").get(0).getAsJsonObject().deepCopy();
        sub.addProperty("id", "116");
        table("subcategories").add(sub);
        // Row 3 of the shops table is the one opened next as shop 4; its sub_cat becomes only the
        // new id with a trailing comma.
        table("shops").get(3).getAsJsonObject().addProperty("sub_cat", "116,");
        // shop commits a fresh page on top, so this reads the new shop 4 page, not the earlier
        // shop 5 one.
        assertEquals(a.getString(R.string.delivery), text(shop(a, "4").getView(), R.id.hideChatTV));
    }

    @Test
    public void chatButtonOpensChatWithTheShopOwner() {
        CustomerMainActivity a = main(true);
        CustomerItemDetailsFragment page = shop(a, "1");
        // The chat intent names owner 2 as the other user, passes shop 1's id and uses the shop's
        // name as the other user's name.
        v(page, R.id.chatLL).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("anotherUserID"));
        assertEquals("1", chat.getStringExtra("shopId"));
        assertEquals("Azadi Fashion", chat.getStringExtra("anotherUserNAme"));
        // a shop with chat off says so
        page = shop(a, "3");
        // Shop 3 has chat turned off, so the click only produces a toast.
        v(page, R.id.chatLL).performClick();
        assertEquals(a.getString(R.string.not_available_for_chat), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The fragment now in the main container, or null if none is there.
     */
    private static Fragment current(CustomerMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Calls the activity's drawer listener with the real menu item, the same path a tap takes,
     * then idles so the fragment transaction runs.
     */
    private static void navigate(CustomerMainActivity a, int item) {
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.navView)).getMenu().findItem(item));
        idleFor(100);
    }

    /** A picture the backend serves under files/<path>. */
    private static void picture(String path) throws Exception {
        // Writes an 8x8 PNG under the backend's storage folder, creating parent folders first;
        // only a decodable file is needed, its pixels do not matter.
        File f = new File(BackendServer.storageDir(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Shares through the menu and returns the chooser's inner intent. */
    private static Intent share(CustomerMainActivity a) {
        // Clicks the share item of the activity's options menu.
        shadowOf(a).clickMenuItem(R.id.share);
        // One-element holder so the lambda can hand the started intent out; a lambda can capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            idleFor(50);   // Picasso delivers in batches on its clock
            // getNextStartedActivity consumes the intent it returns, so it is kept the moment it
            // appears.
            return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
        });
        // The send is wrapped in a chooser; the real send intent travels in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
        return next[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The shared image reaches the receiver as a content:// URI it may read. */
    private static void sharedImage(CustomerMainActivity a, Intent sent) throws Exception {
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Without the read-grant flag the receiving app could not open the URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte shows the provider serves real content; -1 would mean an empty stream.
        assertTrue(a.getContentResolver().openInputStream(stream).read() != -1);
    }

    /**
     * Checks the intent targets YoutubeActivity, starts that activity with it and returns the URL
     * its WebView last loaded, which is what would play.
     */
    private static String played(Intent intent) {
        assertEquals(YoutubeActivity.class.getName(), intent.getComponent().getClassName());
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        return shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void favouriteAndUnfavouriteShopsAndListThemOffline() {
        CustomerMainActivity a = main(true);
        CustomerItemDetailsFragment page = shop(a, "5");
        // Shop 5 starts outside the favourites, so this click adds it.
        v(page, R.id.likeIV).performClick();
        waitUntil(() -> a.getString(R.string.this_item_is_added_in_fav_list).equals(ShadowToast.getTextOfLatestToast()));
        navigate(a, R.id.nav_fav);
        GridView grid = current(a).getView().findViewById(R.id.itemRV);
        // Two favourites after the add: one from the seed data and shop 5.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // from the list to a shop and out of the favourites
        View row = grid.getAdapter().getView(0, null, grid);
        String name = text(row, R.id.titleTV);
        row.findViewById(R.id.topLL).performClick();
        // null: wait for the page the row click opened rather than committing one.
        page = shop(a, null);
        assertEquals(name, text(page.getView(), R.id.titleTV));
        v(page, R.id.likeIV).performClick();
        waitUntil(() -> a.getString(R.string.this_ite_removed_from_fav_list).equals(ShadowToast.getTextOfLatestToast()));
        navigate(a, R.id.nav_fav);
        GridView again = current(a).getView().findViewById(R.id.itemRV);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
        // offline: the cached list is shown
        String online = System.getProperty("bazar.server");
        System.setProperty("bazar.server", "http://localhost:1/");
        navigate(a, R.id.nav_fav);
        GridView offline = current(a).getView().findViewById(R.id.itemRV);
        // Checked without waiting: the cached single favourite is on screen before the failing
        // request reports no internet.
        assertEquals(1, offline.getAdapter().getCount());
        waitUntil(() -> a.getString(R.string.no_internet_message).equals(ShadowToast.getTextOfLatestToast()));
        // removing the last favourite empties the list
        System.setProperty("bazar.server", online);
        offline.getAdapter().getView(0, null, offline).findViewById(R.id.topLL).performClick();
        v(shop(a, null), R.id.likeIV).performClick();
        waitUntil(() -> a.getString(R.string.this_ite_removed_from_fav_list).equals(ShadowToast.getTextOfLatestToast()));
        navigate(a, R.id.nav_fav);
        GridView none = current(a).getView().findViewById(R.id.itemRV);
        waitUntil(() -> none.getAdapter() != null && none.getAdapter().getCount() == 0);
    }

    @Test
    public void rateAndReviewShop() {
        CustomerMainActivity a = main(true);
        CustomerItemDetailsFragment page = shop(a, "5");
        // Shop 5 has no ratings at the start.
        assertEquals("(0)", text(page.getView(), R.id.ratingCountTV));
        v(page, R.id.ratingLL).performClick();
        idleFor(100);
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) d.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) d.findViewById(R.id.reviewET)).setText("Warm jackets");
        d.findViewById(R.id.doneTV).performClick();
        // After the success toast the page's count and review list update, and the server's stored
        // rating for shop 5 becomes 4.
        waitUntil(() -> a.getString(R.string.rating_successfully).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> "(1)".equals(text(page.getView(), R.id.ratingCountTV)));
        RecyclerView reviews = v(page, R.id.itemRV);
        assertEquals(1, reviews.getAdapter().getItemCount());
        assertEquals("4", sync(Conts.shopData(null, "5", "en", "1")).data.rating);
    }

    @Test
    public void serverErrorsLeaveTheShopPageAndItsGalleryAsTheyWere() throws Exception {
        CustomerMainActivity a = main(true);
        CustomerItemDetailsFragment page = shop(a, "1");
        ((Switch) v(page, R.id.galleryIV)).performClick();
        RecyclerView videos = v(page, R.id.galleryRV);
        waitUntil(() -> videos.getAdapter() instanceof VideoAdapter && videos.getAdapter().getItemCount() == 1);
        // From here the backend answers HTTP 500; the app shows the status text as a toast.
        serverAnswers(500);
        String error = "Internal Server Error";
        // a rating or a favourite the server did not take is not shown as done
        v(page, R.id.ratingLL).performClick();
        idleFor(100);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.doneTV).performClick();
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A rating the server rejected leaves its dialog open.
        assertTrue(d.isShowing());
        d.dismiss();
        // Cleared so the next wait matches the favourite's own toast and not the rating's.
        ShadowToast.reset();
        v(page, R.id.likeIV).performClick();
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // With the server back, one click removes shop 1 from the favourites, which shows the
        // failed click left it a favourite.
        serverWorks();
        v(page, R.id.likeIV).performClick();
        waitUntil(() -> a.getString(R.string.this_ite_removed_from_fav_list).equals(ShadowToast.getTextOfLatestToast()));
        serverAnswers(500);
        // the page opens again from its cache and keeps its albums and videos
        page = shop(a, "1");
        RecyclerView gallery = v(page, R.id.galleryRV);
        assertEquals(2, gallery.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.getVisibility());
        ShadowToast.reset();
        ((Switch) v(page, R.id.galleryIV)).performClick();
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The failed video fetch keeps the one cached video.
        assertEquals(1, gallery.getAdapter().getItemCount());
        // the gallery's videos tab says so too
        ShadowToast.reset();
        v(page, R.id.galleryTV).performClick();
        idleFor(100);
        ((ViewGroup) ((ViewGroup) current(a).getView().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestIsAskedToLogInAndComesBackToTheShop() {
        CustomerMainActivity a = main(false);
        CustomerItemDetailsFragment page = shop(a, "5");
        v(page, R.id.ratingLL).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) l.findViewById(R.id.phoneNumberET)).setText("07501111111");
        ((EditText) l.findViewById(R.id.passwordET)).setText("123456");
        l.findViewById(R.id.loginBT).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(l).getNextStartedActivity()) != null);
        CustomerMainActivity back = Robolectric.buildActivity(CustomerMainActivity.class, next[0]).setup().visible().get();
        waitUntil(() -> current(back) instanceof CustomerItemDetailsFragment && current(back).getView() != null
                && "Nali Style".equals(text(current(back).getView(), R.id.titleTV)));
    }

    @Test
    public void galleryTabsAlbumsZoomSwipeShareAndVideo() throws Exception {
        // Gives the backend a real picture at items/3.jpg for the images this test loads and
        // shares.
        picture("items/3.jpg");
        CustomerMainActivity a = main(true);
        CustomerItemDetailsFragment page = shop(a, "1");
        v(page, R.id.galleryTV).performClick();
        idleFor(100);
        PhotoVideoFragment gallery = (PhotoVideoFragment) current(a);
        // The first child of the tab container holds the tab views: child 0 photos, child 1
        // videos.
        ViewGroup strip = (ViewGroup) ((ViewGroup) gallery.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(a.getString(R.string.photos), ((TextView) strip.getChildAt(0)).getText().toString());
        AlbumsFragment albums = child(gallery, AlbumsFragment.class);
        waitUntil(() -> albums.itemRV.getAdapter() != null && albums.itemRV.getAdapter().getItemCount() == 2);
        idleFor(200);
        // Each album row holds its own image list; the first album has two images.
        RecyclerView images = albums.itemRV.getChildAt(0).findViewById(R.id.galleryRV);
        assertEquals(2, images.getAdapter().getItemCount());
        // an empty title on one image does not hide the title of the next on a reused row
        RecyclerView.Adapter<RecyclerView.ViewHolder> imagesAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) images.getAdapter();
        // One holder bound to image 0 and then image 1, as a recycled row is; an empty title on 0
        // may hide the title view, and binding 1 must show it again.
        RecyclerView.ViewHolder holder = imagesAdapter.createViewHolder(images, 0);
        // The first title is kept and restored so the shared shop data is unchanged for the rest
        // of the test.
        String first = a.shops.get(0).gallery.get(0).title;
        a.shops.get(0).gallery.get(0).title = "";
        imagesAdapter.onBindViewHolder(holder, 0);
        imagesAdapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.titleTV).getVisibility());
        a.shops.get(0).gallery.get(0).title = first;
        // a photo full screen, swiped to the next and shared
        images.getChildAt(0).findViewById(R.id.shopIV).performClick();
        idleFor(100);
        ZoomImageFragment zoom = (ZoomImageFragment) current(a);
        ViewPager pager = zoom.getView().findViewById(R.id.tutorial_pager);
        // The zoom pager covers the album's two images.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idleFor(100);
        // The activity's title follows the pager page now shown.
        assertEquals("Red dress", ((TextView) a.findViewById(R.id.titleTV)).getText().toString());
        Intent sent = share(a);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        sharedImage(a, sent);
        // the videos tab plays a video
        a.getSupportFragmentManager().popBackStackImmediate();
        strip.getChildAt(1).performClick();
        idleFor(100);
        RecyclerView videos = child(gallery, VideoFragment.class).getView().findViewById(R.id.itemRV);
        // Also waits for the single row to be laid out, since its child view is clicked next.
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1 && videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.vedioIV).performClick();
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", played(shadowOf(a).getNextStartedActivity()));
    }

    /**
     * Returns the first child fragment of the requested type; fails with an AssertionError naming
     * the type when none is attached.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void itemImagesShareAndGoToShop() throws Exception {
        picture("items/1.jpg");
        picture("items/4.jpg");
        picture("items/4b.jpg");
        CustomerMainActivity a = main(true);
        // Searches through the home fragment's static entry point; its static Instance exposes the
        // result grid.
        CustomerHomeFragment.SetSearchTextAndSearch("suit");
        GridView items = CustomerHomeFragment.Instance.itemsRV;
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
        items.getAdapter().getView(0, null, items).findViewById(R.id.itemIV).performClick();
        idleFor(100);
        ItemDetailFragment item = (ItemDetailFragment) current(a);
        assertEquals("$ 120", text(item.getView(), R.id.priceTV));
        sharedImage(a, share(a));
        // The shop link on an item opens the page of the shop that sells it.
        item.getView().findViewById(R.id.shopTV).performClick();
        assertEquals("Azadi Fashion", text(shop(a, null).getView(), R.id.titleTV));
        // an item with more images opens the pager
        a.getSupportFragmentManager().popBackStackImmediate();
        a.getSupportFragmentManager().popBackStackImmediate();
        // This item has more than one image, so its click opens a pager rather than the single
        // detail page.
        CustomerHomeFragment.SetSearchTextAndSearch("samsung");
        waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1
                && "Samsung Galaxy A50".equals(text(items.getAdapter().getView(0, null, items), R.id.titleTV)));
        items.getAdapter().getView(0, null, items).findViewById(R.id.itemIV).performClick();
        idleFor(100);
        ViewPager pages = current(a).getView().findViewById(R.id.tutorial_pager);
        // The pager holds the item's two images.
        assertTrue(current(a) instanceof ItemDetailPagerFragment);
        assertEquals(2, pages.getAdapter().getCount());
        sharedImage(a, share(a));
    }

    @Test
    public void helpVideosOpenAndPlay() {
        CustomerMainActivity a = main(false);
        // The help screen needs no login, so main(false) is enough.
        navigate(a, R.id.nav_help);
        help_videoFragment help = (help_videoFragment) current(a);
        assertEquals(a.getString(R.string.how_to_search_items), text(help.getView(), R.id.titleTV5));
        // The fifth help video's button starts the player with its embed URL.
        help.getView().findViewById(R.id.vedioIV5).performClick();
        assertEquals("https://www.youtube.com/embed/v4k6zvBm8ms", played(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void addingAPhotoCountsTheShopsImagesOnce() {
        // Seeds a provider login (user type 2, user 2, shop 1) and starts MainActivity instead of
        // the customer activity.
        store = new PrefStore(RuntimeEnvironment.getApplication());
        store.setInt("check_user", 2);
        store.saveString("language", "en");
        store.setBoolean("is_login", true);
        store.saveString("user_id", "2");
        store.saveString("shopid", "1");
        store.setBoolean("user_view", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Puts the gallery fragment in the container as the provider screens do.
        Utils.goToFragment(a, new PhotoVideoFragment(), R.id.fragment_container);
        idleFor(100);
        AlbumsFragment albums = child(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container), AlbumsFragment.class);
        waitUntil(() -> albums.itemRV.getAdapter() != null && albums.itemRV.getAdapter().getItemCount() == 2);
        AlbumAdapter adapter = (AlbumAdapter) albums.itemRV.getAdapter();
        AlbumAdapter.MyViewHolder row = adapter.createViewHolder(albums.itemRV, 0);
        // One holder rebound 200 times, alternating albums 0 and 1 (100 each); afterwards its add
        // button must still lead to the upload page.
        for (int i = 0; i < 200; i++) {
            adapter.onBindViewHolder(row, i % 2);   // rows rebound while scrolling and by see-all
        }
        row.itemView.findViewById(R.id.addImg).performClick();
        idleFor(100);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UploadImageFragment);
    }
}
