/*
 * Drives the customer main activity under Robolectric and checks what the user sees. Tests seed
 * preferences, the realtime database or the shared item and shop tables, start the activity with
 * start, then click views and menu items and wait for fragments, lists, dialogs and toasts before
 * asserting. The private helpers form a common path: openMensClothes walks from home to the
 * sub-sub-category screen, openShopList goes on to a shop list, and texts and row find list rows
 * by their visible text. Some state outlives a single activity instance: the static
 * CustomerMainActivity.search_main, and a location or network state set before start.
 */
package com.ixtavan.gallery.bazarapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.LoginActivity;
import com.ixtavan.gallery.bazarapp.data.CustomerSubTwoData;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;
import com.ixtavan.gallery.bazarapp.data.PrivateMessage;
import com.ixtavan.gallery.bazarapp.fragment.ConatctListFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerHomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerSubCategory;
import com.ixtavan.gallery.bazarapp.fragment.FilterFragment;
import com.ixtavan.gallery.bazarapp.fragment.NotificationFragment;
import com.ixtavan.gallery.bazarapp.fragment.RequestFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchAllCategoriesFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchPartsFragment;
import com.ixtavan.gallery.bazarapp.fragment.SubTwoCategoryFragment;
import com.ixtavan.gallery.bazarapp.fragment.help_videoFragment;
import com.ixtavan.gallery.bazarapp.utils.PrefStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer shell (drawer, badges, pushes), browsing categories and shop lists, and search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CustomerBrowseJobsTest.Keyboard.class)
public class CustomerBrowseJobsTest extends JobTest {

    /**
     * Writes the preferences before the activity is built, because setup() runs create, start and
     * resume, and those can read them at once. A guest gets is_login false and a null user_id; a
     * logged-in customer is user "1". visible() attaches and lays out the decor view, which frames
     * needs because it sizes its bitmap from that view.
     */
    private CustomerMainActivity start(boolean login, Intent intent) {
        PrefStore store = new PrefStore(RuntimeEnvironment.getApplication());
        store.setInt("check_user", 1);
        store.saveString("language", "en");
        store.setBoolean("is_login", login);
        store.saveString("user_id", login ? "1" : null);
        return Robolectric.buildActivity(CustomerMainActivity.class, intent).setup().visible().get();
    }

    /** The keyboard's "hide" answers whether it was shown, as on a device (the runner's always says yes). */
    @Implements(InputMethodManager.class)
    public static class Keyboard extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean hideSoftInputFromWindow(IBinder windowToken, int flags) {
            // The visibility is read before the super call, because the super call hides the
            // keyboard. Reading it afterwards would make every answer false.
            boolean shown = isSoftInputVisible();
            super.hideSoftInputFromWindow(windowToken, flags);
            return shown;
        }
    }

    /**
     * Fragment transactions commit asynchronously, so tests poll this with instanceof inside
     * waitUntil rather than reading it once after a click.
     */
    private static Fragment top(CustomerMainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Walks the tree depth first and appends each visible TextView's text followed by '|'. A row
     * holding only a title "Clothes" gives "Clothes|". Only the TextView's own visibility is
     * checked, so a visible TextView inside a hidden group still counts. EditText is a TextView
     * too, so typed text also appears.
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // The separator keeps neighbouring texts apart, so assertions such as equality with
        // "samsung|" match whole entries and not a prefix of a longer joined string.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Returns the first attached child whose text contains the given string, so "Azadi" matches a
     * longer shop name. Only children the list has laid out are searched. Rows a GridView or
     * RecyclerView has not attached cannot be found, and a miss fails with every visible text in
     * the message.
     */
    private static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Draws frames so the drawer's slide animation runs. */
    private static void frames(Activity a) {
        // The loop below idles 20 ms and draws a frame, 40 times, about 800 ms in total, so that
        // drawing drives the drawer's slide animation forward step by step.
        View root = a.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, which is why start makes the
        // activity visible before any test calls this.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            idleFor(20);
            root.draw(new Canvas(bitmap));
        }
    }

    /** The hardware back key, with the keyboard closed. */
    private static void back(CustomerMainActivity a) {
        ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(a.getWindow().getDecorView().getWindowToken(), 0);
        // Hiding the keyboard first means the Keyboard shadow answers false to any hide the
        // activity makes during its back handling, so the press acts as a plain back. The 300 ms
        // idle lets the pop transaction and any dialog settle.
        a.onBackPressed();
        idleFor(300);
    }

    /** Calls the list's scroll listener as a finished scroll to its last row does. */
    private static void scrollToEnd(AbsListView list) throws Exception {
        // Selects the last row. An empty adapter gives -1 here. The short idle lets the grid lay
        // out before the listener is called.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        // setSelection alone does not report a scroll-state change. The private listener field is
        // read by reflection and called with SCROLL_STATE_IDLE, as the end of a real fling would.
        // This fails with a NullPointerException if the list has no scroll listener set.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH reaches the EditText's editor-action listener as the
     * keyboard's search key would, so no key events are needed.
     */
    private static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Enables or disables both the GPS and network providers. Only when enabled are both location
     * permissions granted and one GPS fix pushed, at latitude 35.57 and longitude 45.39 with the
     * current time. When disabled, no permission is granted here and no fix is sent.
     */
    private static void location(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        if (on) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(35.5700);
            loc.setLongitude(45.3900);
            loc.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(loc);
        }
    }

    /** Home → category → sub-category: the sub-sub-category screen of "Men's clothes". */
    private SubTwoCategoryFragment openMensClothes(CustomerMainActivity a) {
        GridView cats = a.findViewById(R.id.categoryRV);
        // The home grid is filled from the network asynchronously. Waiting for exactly four cells
        // means the full category list has arrived before a row is searched.
        waitUntil(() -> cats.getChildCount() == 4);
        // The click listener is on the row's inner topLL layout and not on the grid item, so the
        // test clicks that view.
        row(cats, "Clothes").findViewById(R.id.topLL).performClick();
        // getView() stays null until the fragment's view is created, so the wait also covers that
        // before the grid is looked up.
        waitUntil(() -> top(a) instanceof CustomerSubCategory && top(a).getView() != null);
        GridView subs = top(a).getView().findViewById(R.id.itemRV);
        waitUntil(() -> subs.getChildCount() == 2);
        row(subs, "Men").findViewById(R.id.topLL).performClick();
        waitUntil(() -> top(a) instanceof SubTwoCategoryFragment);
        return (SubTwoCategoryFragment) top(a);
    }

    /** recomTV / nearMeTV of the sub-sub-category screen, waiting for the first rows. */
    private FilterFragment openShopList(CustomerMainActivity a, SubTwoCategoryFragment sub, int textView) {
        // The list is opened only after the screen's nearby list has an adapter and rows, so the
        // screen's own load has finished before the click.
        RecyclerView near = sub.getView().findViewById(R.id.nearMeRV);
        waitUntil(() -> near.getAdapter() != null && near.getChildCount() > 0);
        // textView holds a view id, either R.id.recomTV or R.id.nearMeTV, despite its name.
        sub.getView().findViewById(textView).performClick();
        waitUntil(() -> top(a) instanceof FilterFragment && top(a).getView() != null);
        GridView shops = top(a).getView().findViewById(R.id.itemRV);
        // The shop grid belongs to the new fragment's view, so it is looked up only after that
        // view exists.
        waitUntil(() -> shops.getAdapter() != null && shops.getChildCount() > 0);
        return (FilterFragment) top(a);
    }

    // ---- drawer ----

    @Test
    public void drawerOpensScreensAndBackReopensIt() {
        // A guest has no logout or favourites entry in the drawer menu.
        CustomerMainActivity a = start(false, null);
        Menu menu = ((NavigationView) a.findViewById(R.id.navView)).getMenu();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_fav).isVisible());

        // backIV opens the drawer. frames runs the slide animation before the open state is
        // checked.
        a.findViewById(R.id.backIV).performClick();
        frames(a);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // performIdentifierAction fires the navigation listener as a tap on the item would.
        // Picking an item also closes the drawer.
        menu.performIdentifierAction(R.id.nav_help, 0);
        frames(a);
        assertTrue(top(a) instanceof help_videoFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The first back from a drawer screen returns to home and opens the drawer again. The
        // second back only closes it. Neither finishes the activity.
        back(a);
        frames(a);
        assertTrue(top(a) instanceof CustomerHomeFragment);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        back(a);
        frames(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());

        // a guest asking for chat is asked to log in first
        menu.performIdentifierAction(R.id.nav_chat, 0);
        idleFor(300);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Log in now?"));
        assertTrue(top(a) instanceof CustomerHomeFragment);
        ShadowDialog.getLatestDialog().dismiss();
        back(a);
        assertTrue(a.isFinishing());
    }

    // ---- unread badges ----

    @Test
    public void badgesCountUnreadChatsAndNotifications() throws Exception {
        // One message object serves as both the first and last message of every seeded chat. The
        // chats are written before start, so the activity's first read already sees them.
        PrivateMessage m = new PrivateMessage("m1", "2", "1", "hi", false, false, true, true, "", 1L, false);
        // User "1" is the second party in c1 and the first party in c2. The expected chat badge of
        // 5 equals c1's 3 plus c2's 2, and c3 is left out.
        FirebaseDatabase.getInstance().getReference().child("privateChats").child("c1").child("chatData").setValue(new PrivateChatData(
                "2", "1", m, m, "users/2.jpg", "users/1.jpg", "Dara", "Karwan", false, false, false, false, 1, 3, false, "1", true, "2"));
        FirebaseDatabase.getInstance().getReference().child("privateChats").child("c2").child("chatData").setValue(new PrivateChatData(
                "1", "4", m, m, "users/1.jpg", "users/4.jpg", "Karwan", "Rebin", false, false, false, false, 2, 5, false, "4", true, "4"));
        // the user switched chat off here: it is not counted
        FirebaseDatabase.getInstance().getReference().child("privateChats").child("c3").child("chatData").setValue(new PrivateChatData(
                "1", "3", m, m, "users/1.jpg", "users/3.jpg", "Karwan", "Shvan", false, false, false, false, 9, 0, true, "3", true, "3"));

        CustomerMainActivity a = start(true, null);
        Menu menu = ((NavigationView) a.findViewById(R.id.navView)).getMenu();
        TextView total = a.findViewById(R.id.countTV);
        // The total badge of 7 is the chat badge 5 plus the notification badge 2. contentEquals
        // compares against the CharSequence that getText returns.
        waitUntil(() -> "7".contentEquals(total.getText()) && total.getVisibility() == View.VISIBLE);
        // The per-item badges are the menu items' action views, read as TextViews.
        assertEquals("5", ((TextView) menu.findItem(R.id.nav_chat).getActionView()).getText().toString());
        assertEquals("2", ((TextView) menu.findItem(R.id.nav_notifications).getActionView()).getText().toString());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
        assertTrue(menu.findItem(R.id.nav_fav).isVisible());

        // a chat change refreshes the count from a broken server: its status shows, the badge stays
        serverAnswers(500);
        FirebaseDatabase.getInstance().getReference().child("privateChats").child("c3").child("chatData").child("firstCount").setValue(8);
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((TextView) menu.findItem(R.id.nav_notifications).getActionView()).getText().toString());
    }

    // ---- push notifications ----

    @Test
    public void pushOpensContactsOrNotifications() {
        // A push intent carries "push" = "yes" and a type. Type "1" lands on the contact list.
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra("push", "yes").putExtra("type", "1");
        CustomerMainActivity a = start(true, chat);
        idleFor(300);
        assertTrue(top(a) instanceof ConatctListFragment);

        Intent news = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra("push", "yes").putExtra("type", "3");
        // Type "3" lands on notifications and stores "5,6,3" as the notification type in the
        // activity's store.
        CustomerMainActivity b = start(true, news);
        idleFor(300);
        assertTrue(top(b) instanceof NotificationFragment);
        assertEquals("5,6,3", b.store.getString("notification_type"));

        Intent shop = new Intent(RuntimeEnvironment.getApplication(), CustomerMainActivity.class)
                .putExtra("push", "yes").putExtra("type", "2").putExtra("shop_id", "1");
        // Type "2" with a shop_id stores "2" and opens the item details above a notification
        // screen, which back then reveals.
        CustomerMainActivity c = start(true, shop);
        idleFor(300);
        assertEquals("2", c.store.getString("notification_type"));
        assertTrue(top(c) instanceof CustomerItemDetailsFragment);
        back(c);
        assertTrue(top(c) instanceof NotificationFragment);
    }

    // ---- update check ----

    @Test
    public void updateCheckRunsOnce() {
        // The first start shows a dialog whose text mentions the latest version.
        start(false, null);
        idleFor(100);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertTrue(texts(first.getWindow().getDecorView()).contains("latest version"));
        first.dismiss();
        // A second activity instance shows no new dialog. The identity check against the first
        // dialog passes only if getLatestDialog still returns it, so the check runs once across
        // instances.
        Robolectric.buildActivity(CustomerMainActivity.class).setup().visible();
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog() == first);
    }

    // ---- categories ----

    @Test
    public void categoriesShowFromServerAndCacheAndSwitchColumns() {
        CustomerMainActivity a = start(false, null);
        GridView cats = a.findViewById(R.id.categoryRV);
        waitUntil(() -> cats.getChildCount() == 4);
        // The first cell shows only its title, and its image has been loaded.
        assertEquals("Clothes|", texts(cats.getChildAt(0)));
        assertNotNull(((ImageView) cats.getChildAt(0).findViewById(R.id.categoryIV)).getDrawable());
        // The starting column count is kept for the failure message only. Two taps on the column
        // item give 2 columns, and a third gives 3.
        int columns = cats.getNumColumns();
        shadowOf(a).clickMenuItem(R.id.colum);
        idleFor(100);
        shadowOf(a).clickMenuItem(R.id.colum);
        idleFor(100);
        assertEquals("columns were " + columns, 2, cats.getNumColumns());
        shadowOf(a).clickMenuItem(R.id.colum);
        idleFor(100);
        assertEquals(3, cats.getNumColumns());

        // With the server stopped and no active network, a new activity still shows all four
        // categories, so they come from a local cache written by the first run.
        server.stop();
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CustomerMainActivity offline = Robolectric.buildActivity(CustomerMainActivity.class).setup().visible().get();
        GridView cached = offline.findViewById(R.id.categoryRV);
        waitUntil(() -> cached.getChildCount() == 4);
        assertTrue(texts(cached).contains("Services"));
    }

    // ---- home search ----

    @Test
    public void homeSearchSuggestsFindsItemsAndShopsAndFilters() {
        CustomerMainActivity a = start(false, null);
        // Start refreshes the suggestion words in the background and stamps the day in default
        // preferences, so the wait ends when that stamp appears.
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(a).getInt("Currentdate", 0) != 0);
        // the suggestion words were refreshed today, stamped with today's date
        assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())),
                PreferenceManager.getDefaultSharedPreferences(a).getInt("Currentdate", 0));
        // search_main is a static field on the activity, reached here without a view lookup.
        EditText box = CustomerMainActivity.search_main;
        RecyclerView words = a.findViewById(R.id.mainKeywords);
        // Typing filters the suggestion list live. "bo" includes book, and "sams" narrows the list
        // to exactly one word.
        box.setText("bo");
        idleFor(200);
        assertTrue(texts(words).contains("book|"));
        box.setText("sams");
        idleFor(200);
        assertEquals("samsung|", texts(words));

        GridView results = a.findViewById(R.id.itemsRV);
        search(box, "suit");
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1);
        // Prices render as "$ " followed by the amount with a comma decimal, as in "$ 120,0".
        assertEquals("Blue suit|$ 120,0|", texts(results));
        // price filter: both bounds are needed
        a.findViewById(R.id.Filter_botton).performClick();
        // With both bounds empty, the filter shows a toast and runs no search.
        assertEquals(a.getString(R.string.please_enter_max_min), ShadowToast.getTextOfLatestToast());

        // A broad query gives five items. The 200 to 300 bound keeps the single one priced 250.
        search(box, "a");
        waitUntil(() -> results.getAdapter().getCount() == 5);
        ((EditText) a.findViewById(R.id.MinPrice)).setText("200");
        ((EditText) a.findViewById(R.id.MaxPrice)).setText("300");
        a.findViewById(R.id.Filter_botton).performClick();
        waitUntil(() -> results.getAdapter().getCount() == 1 && results.getChildCount() == 1);
        assertEquals("Samsung Galaxy A50|$ 250,0|", texts(results));

        // did you mean
        search(box, "kebap");
        // A misspelt query shows the did-you-mean block with suggestion rows, and tapping one
        // searches for it.
        waitUntil(() -> a.findViewById(R.id.didYouMean).getVisibility() == View.VISIBLE && words.getChildCount() > 0);
        row(words, "kebab").findViewById(R.id.titleTV).performClick();
        // kebab is sold only in Erbil: city 1 finds nothing more, a shop search does
        search(box, "tyres");
        waitUntil(() -> results.getVisibility() == View.VISIBLE && texts(results).contains("Star Car Service"));

        // Back from search results restores the category grid and hides the results grid without
        // leaving the activity.
        back(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.categoryRV).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void searchResultsPageBy40AlsoWhenFilteredAndShowShortPrices() throws Exception {
        // table returns a shared JsonArray that this test grows. The additions copy item 0 with
        // ids 100 to 185: 85 "Gadget" items at 1500 and one pen at 500.
        JsonArray items = table("items");
        for (int i = 0; i < 86; i++) {
            JsonObject o = items.get(0).getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(100 + i));
            o.addProperty("title", i < 85 ? "Gadget " + i : "Cheap pen");
            o.addProperty("price", i < 85 ? "1500" : "500");
            items.add(o);
        }
        CustomerMainActivity a = start(false, null);
        EditText box = CustomerMainActivity.search_main;
        GridView results = a.findViewById(R.id.itemsRV);
        search(box, "gadget");
        // Results arrive in pages of 40, and scrolling to the end loads the next page, giving 80.
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 40);
        scrollToEnd(results);
        waitUntil(() -> results.getAdapter().getCount() == 80);

        ((EditText) a.findViewById(R.id.MinPrice)).setText("1000");
        ((EditText) a.findViewById(R.id.MaxPrice)).setText("2000");
        // A price filter restarts paging at 40. The 85 gadgets inside 1000 to 2000 then fill 40,
        // 80 and 85.
        a.findViewById(R.id.Filter_botton).performClick();
        waitUntil(() -> results.getAdapter().getCount() == 40);
        scrollToEnd(results);
        waitUntil(() -> results.getAdapter().getCount() == 80);
        scrollToEnd(results);
        waitUntil(() -> results.getAdapter().getCount() == 85);

        // The pen alone matches this query, and its price shows as "$ 500,0".
        search(box, "cheap");
        waitUntil(() -> results.getAdapter().getCount() == 1 && results.getChildCount() == 1);
        assertEquals("Cheap pen|$ 500,0|", texts(results));
    }

    /** Pages a 120-item search to its end, then filters it by price and pages the 120 filtered items. */
    private static void filterAfterTheLastPage(GridView results, View screen, int min, int max, int button) throws Exception {
        // Waits for 40, 80 and 120 in turn and scrolls after each. The scroll at 120 asks for a
        // page past the end.
        for (int count = 40; count <= 120; count += 40) {
            final int n = count;
            waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == n);
            scrollToEnd(results);
        }
        // Waits until the most recent dialog is closed, so the filter is not tapped while the
        // final page request is still running. If no dialog had ever been shown, getLatestDialog
        // would return null here.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) screen.findViewById(min)).setText("1000");
        ((EditText) screen.findViewById(max)).setText("2000");
        screen.findViewById(button).performClick();
        // Filtering must restart paging. The 120 items inside the bounds page as 40, 80 and 120,
        // with no scroll after the last page.
        for (int count = 40; count <= 120; count += 40) {
            final int n = count;
            waitUntil(() -> results.getAdapter().getCount() == n);
            if (n < 120) scrollToEnd(results);
        }
    }

    @Test
    public void filterAfterTheLastSearchPageStillPages() throws Exception {
        // Adds 120 "Gadget" copies of item 0, ids 100 to 219, all priced 1500, so every one passes
        // the later filter.
        JsonArray items = table("items");
        for (int i = 0; i < 120; i++) {
            JsonObject o = items.get(0).getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(100 + i));
            o.addProperty("title", "Gadget " + i);
            o.addProperty("price", "1500");
            items.add(o);
        }
        CustomerMainActivity a = start(false, null);
        // Waits for the home grid before searching, so the category load has finished first.
        waitUntil(() -> ((GridView) a.findViewById(R.id.categoryRV)).getChildCount() == 4);
        search(CustomerMainActivity.search_main, "gadget");
        filterAfterTheLastPage(a.findViewById(R.id.itemsRV), a.getWindow().getDecorView(), R.id.MinPrice, R.id.MaxPrice, R.id.Filter_botton);

        // The same flow runs again from a category screen, whose search menu item opens the search
        // fragment with its own ids for the results grid and price fields.
        back(a);
        row(a.findViewById(R.id.categoryRV), "Food").findViewById(R.id.topLL).performClick();
        waitUntil(() -> top(a) instanceof CustomerSubCategory);
        shadowOf(a).clickMenuItem(R.id.search);
        waitUntil(() -> top(a) instanceof SearchFragment && top(a).getView() != null);
        View found = top(a).getView();
        search(CustomerMainActivity.search_main, "gadget");
        filterAfterTheLastPage(found.findViewById(R.id.ItemsSearchGV), found, R.id.MinPriceSearch, R.id.MaxPriceSearch, R.id.FilterbottonBT);
    }

    // ---- sub-categories ----

    @Test
    public void subCategoriesShowFromServerAndCache() {
        // Opens a category and checks its two sub-category rows, whose texts include counts after
        // each title.
        CustomerMainActivity a = start(false, null);
        GridView cats = a.findViewById(R.id.categoryRV);
        waitUntil(() -> cats.getChildCount() == 4);
        row(cats, "Electronics").findViewById(R.id.topLL).performClick();
        waitUntil(() -> top(a) instanceof CustomerSubCategory && top(a).getView() != null);
        GridView subs = top(a).getView().findViewById(R.id.itemRV);
        waitUntil(() -> subs.getChildCount() == 2);
        assertTrue(texts(subs).startsWith("Mobile phones|1|80|1|Computers|"));

        // The network is dropped before reopening the same category, so the two rows must come
        // from a cache.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        back(a);
        row(cats, "Electronics").findViewById(R.id.topLL).performClick();
        waitUntil(() -> top(a) instanceof CustomerSubCategory && top(a).getView() != null);
        GridView cached = top(a).getView().findViewById(R.id.itemRV);
        waitUntil(() -> cached.getChildCount() == 2);
        assertTrue(texts(cached).contains("Computers"));
    }

    // ---- sub-sub-category with location ----

    @Test
    public void subSubCategoryShowsShopsNearTheDevice() {
        // With the providers on and a fix pushed, both the recommended and nearby lists show two
        // shops, and a distance text appears once the fix is used.
        location(true);
        CustomerMainActivity a = start(false, null);
        SubTwoCategoryFragment sub = openMensClothes(a);
        RecyclerView rec = sub.getView().findViewById(R.id.recommenetedRV), near = sub.getView().findViewById(R.id.nearMeRV);
        waitUntil(() -> rec.getChildCount() == 2 && near.getChildCount() == 2 && texts(near).contains("3.9"));
        assertTrue(texts(near).startsWith("Nali Style|Sarchnar, Sulaymaniyah|Closed|0.0|"));
        assertTrue(texts(rec).contains("Azadi Fashion"));
        FilterFragment list = openShopList(a, sub, R.id.nearMeTV);
        // The list receives the pushed latitude as a string; 35.5700 reads "35.57".
        assertEquals("35.57", list.getArguments().getString("lat"));
    }

    @Test
    public void withLocationOffTheGpsDialogLeadsToTheCityCentre() {
        // With location off, the sub-sub-category screen shows a dialog asking to enable GPS or
        // enter a location.
        location(false);
        CustomerMainActivity a = start(false, null);
        SubTwoCategoryFragment sub = openMensClothes(a);
        idleFor(300);
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(texts(gps.getWindow().getDecorView()).contains(a.getString(R.string.please_enable_gps_or_enter_your_location)));
        // android.R.id.button2 is the dialog's negative button. Declining it makes the nearby list
        // use fixed coordinates that differ from the fix location pushes.
        gps.findViewById(android.R.id.button2).performClick();
        FilterFragment list = openShopList(a, sub, R.id.nearMeTV);
        assertEquals("35.5613", list.getArguments().getString("lat"));
        assertEquals("45.4303", list.getArguments().getString("lng"));
    }

    @Test
    public void withLocationOnButNoFixTheListsShowForTheCityCentre() {
        // Only the GPS provider is enabled and no fix is ever pushed, so the list falls back to
        // the same fixed latitude as when location is off.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CustomerMainActivity a = start(false, null);
        FilterFragment list = openShopList(a, openMensClothes(a), R.id.nearMeTV);
        assertEquals("35.5613", list.getArguments().getString("lat"));
    }

    // ---- the shop list, its filter, its notifications and favourites ----

    @Test
    public void shopListSearchesFiltersAndOpensNotifications() throws Exception {
        // Logged in, location off and the GPS dialog declined, then the recommended shop list
        // opens. Its notification badge reads 1.
        location(false);
        CustomerMainActivity a = start(true, null);
        SubTwoCategoryFragment sub = openMensClothes(a);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        FilterFragment list = openShopList(a, sub, R.id.recomTV);
        View v = list.getView();
        GridView shops = v.findViewById(R.id.itemRV);
        waitUntil(() -> shops.getChildCount() == 2 && v.findViewById(R.id.notiTV).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) v.findViewById(R.id.notiTV)).getText().toString());

        // keyword search inside the list
        v.findViewById(R.id.searchIV).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.searchCW).getVisibility());
        ((EditText) v.findViewById(R.id.searchET)).setText("jackets");
        v.findViewById(R.id.searchBT).performClick();
        GridView found = v.findViewById(R.id.FiltereditemRV);
        waitUntil(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() == 1);
        assertTrue(texts(found).contains("Nali Style"));
        // a server error on the search and the badge refresh leaves the badge as it was
        serverAnswers(500);
        v.findViewById(R.id.searchBT).performClick();
        long sent = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - sent > 500);
        assertEquals("1", ((TextView) v.findViewById(R.id.notiTV)).getText().toString());
        serverWorks();

        // filter: open shops only
        v.findViewById(R.id.filterIV).performClick();
        idleFor(300);
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView checks = filter.findViewById(R.id.filterIV);
        assertEquals(4, checks.getChildCount());
        row(checks, a.getString(R.string.open_shops)).performClick();
        filter.findViewById(R.id.okTv).performClick();
        waitUntil(() -> shops.getVisibility() == View.VISIBLE && shops.getAdapter().getCount() == 1 && shops.getChildCount() == 1);
        assertEquals("1", a.selectFilter);
        assertTrue(texts(shops).contains("Azadi Fashion"));

        // favourites: Azadi Fashion is one of the user's favourites; a server error changes nothing
        serverAnswers(500);
        row(shops, "Azadi").findViewById(R.id.favIV).performClick();
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        serverWorks();
        row(shops, "Azadi").findViewById(R.id.favIV).performClick();
        waitUntil(() -> a.getString(R.string.this_ite_removed_from_fav_list).equals(ShadowToast.getTextOfLatestToast()));
        row(shops, "Azadi").findViewById(R.id.favIV).performClick();
        waitUntil(() -> a.getString(R.string.this_item_is_added_in_fav_list).equals(ShadowToast.getTextOfLatestToast()));

        // The list's notification icon opens notifications with type "2", the same value a shop
        // push stores.
        v.findViewById(R.id.notiIV).performClick();
        waitUntil(() -> top(a) instanceof NotificationFragment && top(a).getView() != null);
        assertEquals("2", a.store.getString("notification_type"));
    }

    @Test
    public void guestFavouriteAsksForLogin() {
        // A guest's filter dialog has three options and lacks the favourite-shop notifications
        // option.
        location(false);
        CustomerMainActivity a = start(false, null);
        SubTwoCategoryFragment sub = openMensClothes(a);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        View list = openShopList(a, sub, R.id.nearMeTV).getView();
        list.findViewById(R.id.filterIV).performClick();
        idleFor(300);
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals(3, ((RecyclerView) filter.findViewById(R.id.filterIV)).getChildCount());
        assertFalse(texts(filter.getWindow().getDecorView()).contains(a.getString(R.string.favourite_shops_send_notifications_to_me)));
        filter.dismiss();
        // a guest leaves the shops' notifications without being sent to log in
        list.findViewById(R.id.notiIV).performClick();
        waitUntil(() -> top(a) instanceof NotificationFragment && top(a).getView() != null);
        back(a);
        idleFor(300);
        assertTrue(top(a) instanceof FilterFragment);
        assertNull(shadowOf(a).getNextStartedActivity());
        GridView shops = list.findViewById(R.id.itemRV);
        // A guest tapping a favourite gets the login prompt, and its positive button (button1)
        // starts the login activity.
        row(shops, "Azadi").findViewById(R.id.favIV).performClick();
        idleFor(200);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(texts(login.getWindow().getDecorView()).contains("Log in now?"));
        login.findViewById(android.R.id.button1).performClick();
        idleFor(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopListPagesAfterNewFilterAndInKeywordSearch() throws Exception {
        // Adds 85 copies of shop 4, ids 100 to 184, named "Bazar shop 0" to "Bazar shop 84". With
        // the list's original two rows that makes 87, paged as 40, 80 and 87.
        JsonArray shops = table("shops");
        for (int i = 0; i < 85; i++) {
            JsonObject o = shops.get(4).getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(100 + i));
            o.addProperty("name", "Bazar shop " + i);
            shops.add(o);
        }
        location(false);
        CustomerMainActivity a = start(false, null);
        SubTwoCategoryFragment sub = openMensClothes(a);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        FilterFragment list = openShopList(a, sub, R.id.recomTV);
        View v = list.getView();
        GridView grid = v.findViewById(R.id.itemRV);
        waitUntil(() -> grid.getAdapter().getCount() == 40);
        scrollToEnd(grid);
        // a search tapped while that page loads is dropped and leaves the list paging
        ((EditText) v.findViewById(R.id.searchET)).setText("bazar");
        v.findViewById(R.id.searchBT).performClick();
        waitUntil(() -> grid.getAdapter().getCount() == 80);
        scrollToEnd(grid);
        waitUntil(() -> grid.getAdapter().getCount() == 87);
        scrollToEnd(grid);
        // The scroll at 87 requests past the end; waiting for its dialog to close keeps the next
        // step from overlapping it.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // a new filter starts paging again
        v.findViewById(R.id.filterIV).performClick();
        idleFor(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
        waitUntil(() -> grid.getAdapter().getCount() == 40);
        scrollToEnd(grid);
        waitUntil(() -> grid.getAdapter().getCount() == 80);
        scrollToEnd(grid);
        waitUntil(() -> grid.getAdapter().getCount() == 87);
        scrollToEnd(grid);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // keyword search results page too
        ((EditText) v.findViewById(R.id.searchET)).setText("bazar");
        v.findViewById(R.id.searchBT).performClick();
        GridView found = v.findViewById(R.id.FiltereditemRV);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 40);
        scrollToEnd(found);
        waitUntil(() -> found.getAdapter().getCount() == 80);
        // scrolling with the keyword cleared loads nothing and stops no later page
        ((EditText) v.findViewById(R.id.searchET)).setText("");
        scrollToEnd(found);
        ((EditText) v.findViewById(R.id.searchET)).setText("bazar");
        scrollToEnd(found);
        waitUntil(() -> found.getAdapter().getCount() == 85);
    }

    @Test
    public void shopCachesKeepOneRowPerShop() throws Exception {
        // Shop 4 is marked as not recommended, so any recommended row for it must go.
        table("shops").get(4).getAsJsonObject().addProperty("recommend", "0");
        location(false);
        CustomerMainActivity a = start(false, null);
        // a stale recommended row is dropped from the recommended table, not from the nearby one
        CustomerSubTwoData.Recommended stale = new CustomerSubTwoData.Recommended();
        stale.id = "5";
        stale.sub_cat = "101,";
        stale.soft = "0";
        stale.recommend = "1";
        a.subTwoCategoryTable.SaveRecommendedData(stale, "1");
        SubTwoCategoryFragment sub = openMensClothes(a);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        waitUntil(() -> a.subTwoCategoryTable.getNearByLocation("101", "1", 0).size() == 2);
        assertEquals(1, a.subTwoCategoryTable.getRecommendedCategory("101", "1", 0).size());

        // the shop list cache: opening the nearby list twice adds no second copy of a shop
        openShopList(a, sub, R.id.nearMeTV);
        back(a);
        openShopList(a, sub, R.id.nearMeTV);
        waitUntil(() -> a.filterShopTable.getNearByLocation("101", "1").size() == 2);
        idleFor(300);
        assertEquals(2, a.filterShopTable.getNearByLocation("101", "1").size());
    }

    // ---- keywords ("parts") of a sub-sub-category ----

    @Test
    public void partsListsKeywordsAndFindsShops() throws Exception {
        location(false);
        CustomerMainActivity a = start(false, null);
        SubTwoCategoryFragment sub = openMensClothes(a);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        // The parts link opens a keywords list with exactly two entries, in server order.
        sub.getView().findViewById(R.id.subToCat_parts).performClick();
        waitUntil(() -> top(a) instanceof SearchPartsFragment && top(a).getView() != null);
        RecyclerView keywords = top(a).getView().findViewById(R.id.keywordsRV);
        waitUntil(() -> keywords.getChildCount() == 2);
        assertEquals("Suits|Shoes|", texts(keywords));
        // Tapping a keyword fills the shops list below it on the same fragment.
        row(keywords, "Shoes").findViewById(R.id.titleTV).performClick();
        RecyclerView shops = top(a).getView().findViewById(R.id.shopsRV);
        waitUntil(() -> shops.getChildCount() == 1);
        assertTrue(texts(shops).contains("Azadi Fashion"));
        // a shop with an empty name is listed with an empty title
        table("shops").get(4).getAsJsonObject().addProperty("name", "");
        row(keywords, "Suits").findViewById(R.id.titleTV).performClick();
        waitUntil(() -> shops.getChildCount() == 2);
        assertTrue(texts(shops).contains("Azadi Fashion"));
    }

    @Test
    public void keywordListsLoadAgainAfterAFailedFetch() throws Exception {
        location(false);
        CustomerMainActivity a = start(false, null);
        Menu menu = ((NavigationView) a.findViewById(R.id.navView)).getMenu();
        waitUntil(() -> ((GridView) a.findViewById(R.id.categoryRV)).getChildCount() == 4);
        // After serverAnswers(404), opening search-all shows the "Not Found" reason phrase as a
        // toast.
        serverAnswers(404);
        shadowOf(a).clickMenuItem(R.id.search);
        waitUntil(() -> top(a) instanceof SearchAllCategoriesFragment && "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        serverWorks();
        // After the server works again, leaving for the help screen and coming back recreates the
        // fragment's view, and the keyword list loads this time.
        menu.performIdentifierAction(R.id.nav_help, 0);
        waitUntil(() -> top(a) instanceof help_videoFragment);
        back(a);
        View v = top(a).getView();
        RecyclerView all = v.findViewById(R.id.AllkeywordsRV);
        waitUntil(() -> all.getAdapter().getItemCount() > 0);
        ((EditText) v.findViewById(R.id.searchET)).setText("sa");
        waitUntil(() -> texts(all).contains("Samsung|"));
        back(a);

        SubTwoCategoryFragment sub = openMensClothes(a);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        // The toast is reset so the wait below cannot pass on the earlier "Not Found".
        ShadowToast.reset();
        serverAnswers(404);
        sub.getView().findViewById(R.id.subToCat_parts).performClick();
        waitUntil(() -> top(a) instanceof SearchPartsFragment && "Not Found".equals(ShadowToast.getTextOfLatestToast()));
        serverWorks();
        menu.performIdentifierAction(R.id.nav_help, 0);
        waitUntil(() -> top(a) instanceof help_videoFragment);
        back(a);
        RecyclerView keywords = top(a).getView().findViewById(R.id.keywordsRV);
        waitUntil(() -> keywords.getAdapter().getItemCount() == 2);
    }

    // ---- search everything, and search from a category screen ----

    @Test
    public void searchAllAndSearchFromCategoryScreen() {
        CustomerMainActivity a = start(false, null);
        waitUntil(() -> ((GridView) a.findViewById(R.id.categoryRV)).getChildCount() == 4);
        // The search menu item on home opens search-all. Typing filters its keyword list, and a
        // search fills separate sub-category and shop lists.
        shadowOf(a).clickMenuItem(R.id.search);
        waitUntil(() -> top(a) instanceof SearchAllCategoriesFragment && top(a).getView() != null);
        View v = top(a).getView();
        EditText text = v.findViewById(R.id.searchET);
        RecyclerView keywords = v.findViewById(R.id.AllkeywordsRV);
        waitUntil(() -> keywords.getAdapter() != null && keywords.getAdapter().getItemCount() > 0);
        text.setText("sa");
        waitUntil(() -> keywords.getChildCount() > 0);
        assertTrue(texts(keywords).contains("Samsung|"));
        search(text, "mobile");
        RecyclerView subs = v.findViewById(R.id.itemImagesRV), shops = v.findViewById(R.id.shopsRV);
        waitUntil(() -> subs.getChildCount() == 1 && shops.getChildCount() == 1);
        assertTrue(texts(subs).contains("Mobile phones"));
        assertTrue(texts(shops).contains("Sulay Mobile"));
        // A sub-category result opens its sub-sub-category screen. Two backs return to home.
        row(subs, "Mobile phones").findViewById(R.id.topLL).performClick();
        waitUntil(() -> top(a) instanceof SubTwoCategoryFragment);
        back(a);
        back(a);

        // On a category screen the same menu item opens the item search fragment, which still
        // reads the activity's static search_main box.
        row(a.findViewById(R.id.categoryRV), "Food").findViewById(R.id.topLL).performClick();
        waitUntil(() -> top(a) instanceof CustomerSubCategory);
        shadowOf(a).clickMenuItem(R.id.search);
        waitUntil(() -> top(a) instanceof SearchFragment && top(a).getView() != null);
        GridView results = top(a).getView().findViewById(R.id.ItemsSearchGV);
        search(CustomerMainActivity.search_main, "iphone");
        waitUntil(() -> results.getChildCount() == 1);
        assertEquals("iPhone X|$ 600,0|", texts(results));

        // a price filter in dinars
        View found = top(a).getView();
        // The bounds are typed in a second currency: currencySearch is toggled before filtering,
        // and the first remaining row is the laptop.
        search(CustomerMainActivity.search_main, "a");
        waitUntil(() -> results.getChildCount() > 1);
        ((EditText) found.findViewById(R.id.MinPriceSearch)).setText("500000");
        ((EditText) found.findViewById(R.id.MaxPriceSearch)).setText("800000");
        found.findViewById(R.id.currencySearch).performClick();
        found.findViewById(R.id.FilterbottonBT).performClick();
        waitUntil(() -> results.getChildCount() == 1);
        assertTrue(texts(results).startsWith("Dell laptop|"));
    }

    // ---- requests ----

    @Test
    public void requestsListShowsTheCustomersRequests() throws Exception {
        CustomerMainActivity a = start(true, null);
        // When the requests call fails, the user sees the no-data toast rather than the server's
        // reason phrase.
        serverAnswers(500);
        a.findViewById(R.id.requetTV).performClick();
        waitUntil(() -> a.getString(R.string.no_data_found).equals(ShadowToast.getTextOfLatestToast()));
        serverWorks();
        // With the server working, the requests screen lists the customer's two requests.
        a.findViewById(R.id.requetTV).performClick();
        waitUntil(() -> top(a) instanceof RequestFragment && top(a).getView() != null);
        RecyclerView list = top(a).getView().findViewById(R.id.itemRV);
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(texts(list).contains("Hawler Kebab"));
    }
}
