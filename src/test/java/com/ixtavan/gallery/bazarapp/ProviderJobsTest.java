/*
 * Drives the shop owner's screens end to end under Robolectric: each test logs in through
 * LoginActivity, follows the intent it starts into MainActivity, then taps views of whichever
 * fragment sits in R.id.fragment_container. The helpers share the main and controller fields, so
 * login must run first; recreate and tests that build a new activity replace them. Failures are
 * staged by pointing the app at a server that answers 500 and then back at the working backend.
 * Outcomes are checked through toasts, the shop as the server returns it through the app's own
 * request, the privateChats node in Firebase, and the pushes BackendServer recorded.
 */
package com.ixtavan.gallery.bazarapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.LoginActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.fcmnotification.MyFcmListenerService;
import com.ixtavan.gallery.bazarapp.fragment.AlbumsFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.fragment.VideoFragment;
import com.ixtavan.gallery.bazarapp.fragment.ZoomImageFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.HomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.SendNotifaictionFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.ShopDetailsFargment;
import com.ixtavan.gallery.bazarapp.fragment.provider.UploadImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.PrefStore;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import stub.backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the shop owner does, from logging in on MainActivity to the server's answer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProviderJobsTest extends JobTest {

    /**
     * Activity the helpers read; shown(), v() and toast() all go through it, so it must be set
     * before they are called and reassigned whenever a test builds or recreates an activity.
     */
    private MainActivity main;
    /**
     * Lifecycle controller used by recreate(); the purchase test swaps it for an activity started
     * from a notification so that one is the activity rebuilt.
     */
    private ActivityController<MainActivity> controller;

    /** The owner logs in with phone and password and lands on MainActivity. */
    private MainActivity login(String phone) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneNumberET)).setText(phone);
        ((EditText) login.findViewById(R.id.passwordET)).setText("123456");
        login.findViewById(R.id.loginBT).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the one-element
        // array keeps the intent taken by the same call that found it; the login answer comes from
        // another thread, hence the polling.
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Built from the started intent so whatever LoginActivity put in it reaches MainActivity;
        // visible() attaches the window so views get sizes and can be clicked and drawn.
        controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible();
        return main = controller.get();
    }

    /** The activity made again, as after a rotation; it lands on the shops. */
    private void recreate() {
        // Runs tasks posted up to 100 ms ahead, so pending fragment work finishes before the old
        // activity is torn down.
        idleFor(100);
        // recreate() destroys the old instance, so the field must point at the new one or later
        // lookups would hit dead views.
        main = controller.recreate().get();
        // Whatever screen was open before, the rebuilt activity is expected to show the shop list.
        assertTrue(shown() instanceof HomeFragment);
    }

    /** The tap reaches a server answering 500: the owner is told and stays on the screen. */
    private void failsOnTheServer(int button) throws IOException {
        // Taken before the tap so assertSame can show that the very same fragment instance is
        // still shown, not just one of the same class.
        Fragment screen = shown();
        // Cleared so a leftover toast with the same text cannot end the wait early.
        ShadowToast.reset();
        serverAnswers(500);
        v(button).performClick();
        // With the server answering 500 and an empty body, the app is expected to show "Internal
        // Server Error"; waitUntil fails after about 10 s if it never does.
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(screen, shown());
        // Restores the working server so the caller can tap the same button again on the untouched
        // form and get a real answer.
        serverWorks();
    }

    private Fragment shown() {
        // Idling first lets committed fragment transactions run, so the fragment returned is the
        // one the last tap led to.
        idleFor(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View v(int id) {
        // Searches only the shown fragment's view, so views outside the fragment, such as the
        // navigation header, need their own lookup.
        return shown().getView().findViewById(id);
    }

    private void toast(int text) {
        // The expected text is resolved through main's resources, so it follows the language the
        // activity runs in.
        waitUntil(() -> main.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list laid out, so all its rows exist. */
    private static RecyclerView list(View parent, int id) {
        // A RecyclerView creates rows only on layout; an exact 1000 by 5000 pixel pass gives these
        // short lists room for every row, so child i is the i-th row from the top.
        RecyclerView rv = parent.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    private static View row(View parent, int listId, int index, int id) {
        // The list is laid out again on each call, so the row reflects any adapter change since
        // the last lookup.
        return list(parent, listId).getChildAt(index).findViewById(id);
    }

    private static int colour(View view) {
        // Reads the background's top-left pixel; a background that is not a BitmapDrawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    private static void yes() {
        // button1 is the dialog's positive button, so this confirms the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Taps the shop's card in the grid and waits for its dashboard. */
    private ShopDetailsFargment openShop(String name) {
        RecyclerView grid = (RecyclerView) v(R.id.itemRV);
        // Needs at least two cards before searching; an owner with a single shop never reaches
        // this, since login sends them straight to the dashboard.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        RecyclerView laidOut = list(shown().getView(), R.id.itemRV);
        for (int i = 0; i < laidOut.getChildCount(); i++) {
            // contentEquals compares the String with the TextView's CharSequence directly; the
            // loop does not stop, so every card with that name is tapped.
            if (name.contentEquals(((TextView) laidOut.getChildAt(i).findViewById(R.id.titleTV)).getText()))
                laidOut.getChildAt(i).findViewById(R.id.topLL).performClick();
        }
        // If no card matched, the list is still shown and this cast throws.
        ShopDetailsFargment shop = (ShopDetailsFargment) shown();
        // The dashboard's title is filled in from a server answer, so it is awaited rather than
        // read at once.
        waitUntil(() -> name.contentEquals(((TextView) shop.getView().findViewById(R.id.titleTV)).getText()));
        return shop;
    }

    private static ShopData.Data serverShop(String id) {
        try {
            // Runs the app's shop request synchronously on the test thread against whatever
            // bazar.server currently names, so it must only be called once serverWorks() has
            // restored the working server; the body's data holds the shop as stored.
            return Conts.shopData(null, id, "en", null).execute().body().data;
        } catch (IOException e) {
            // Wrapped so the method can be called inside the BooleanSupplier lambdas, which cannot
            // throw IOException.
            throw new RuntimeException(e);
        }
    }

    private static void serverHas(String id, Predicate<ShopData.Data> test) {
        // Fetches the shop again on every polling round, so the check passes once the app's own
        // update request has reached the server.
        waitUntil(() -> test.test(serverShop(id)));
    }

    private static DataSnapshot chats() {
        DataSnapshot[] snap = new DataSnapshot[1];
        // A single-value read of the whole privateChats node; the listener is called back while
        // waitUntil idles the main looper.
        FirebaseDatabase.getInstance().getReference().child("privateChats").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                snap[0] = s;
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        waitUntil(() -> snap[0] != null);
        return snap[0];
    }

    private static Boolean chatHidden(String key) {
        // Reads the chatEnabled flag under the chat's chatData from a fresh snapshot on each call,
        // so polling it sees later writes.
        return chats().child(key).child("chatData").child("chatEnabled").getValue(Boolean.class);
    }

    private static Fragment page(Fragment tabs, Class<?> type) {
        // Looks among the child fragments the tabbed gallery screen holds; null means the page has
        // not been added yet.
        for (Fragment f : tabs.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return f;
        return null;
    }

    private AlbumsFragment albums() {
        // Waits until the albums page exists, its view is created and its adapter is set, since
        // the list is filled from a server answer.
        waitUntil(() -> {
            AlbumsFragment albums = (AlbumsFragment) page(shown(), AlbumsFragment.class);
            return albums != null && albums.itemRV != null && albums.itemRV.getAdapter() != null;
        });
        // Looked up again because the lambda's result is not kept; shown() re-idles, so the page
        // returned belongs to the current screen.
        return (AlbumsFragment) page(shown(), AlbumsFragment.class);
    }

    @Test
    public void myShopsAreListedSearchedAndShownOfflineFromTheCache() throws IOException {
        // This owner has two shops on the server, which the wait below expects.
        login("07502222222");
        assertTrue(shown() instanceof HomeFragment);
        RecyclerView grid = (RecyclerView) v(R.id.itemRV);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        shadowOf(main).clickMenuItem(R.id.search);
        assertEquals(View.VISIBLE, v(R.id.searchCW).getVisibility());
        ((EditText) v(R.id.searchET)).setText(" MOBILE ");
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        row(shown().getView(), R.id.itemRV, 0, R.id.topLL).performClick();
        assertTrue(shown() instanceof ShopDetailsFargment);
        waitUntil(() -> "Sulay Mobile".contentEquals(((TextView) v(R.id.titleTV)).getText()));

        // a server error leaves the cached shops and the cached page
        serverAnswers(500);
        // A fresh MainActivity built while the server fails; main is replaced so v() and shown()
        // work on it, and openShop below still finds both shops from the cache.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the next toast awaited must come from the shop page's own request.
        ShadowToast.reset();
        openShop("Sulay Mobile");
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        serverWorks();

        // With no active network the app is expected to skip the server; the count is asserted
        // right after setup, so the cached list must already be shown.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals(2, ((RecyclerView) v(R.id.itemRV)).getAdapter().getItemCount());
    }

    @Test
    public void anOwnerWithOneShopLandsOnItsDashboard() {
        // English is stored before login so the shop title and strings compared below come out in
        // English.
        new PrefStore(RuntimeEnvironment.getApplication()).saveString("language", "en");
        // This owner has exactly one shop, so no list is shown and the dashboard opens directly.
        login("07503333333");
        waitUntil(() -> shown() instanceof ShopDetailsFargment
                && "Hawler Kebab".contentEquals(((TextView) v(R.id.titleTV)).getText()));
        // today's row (Saturday first) is the one marked open or closed now
        int[] hours = {R.id.hourOneTV, R.id.hourTwoTV, R.id.hourThreeTV, R.id.hourFouTV, R.id.hourFiveTV, R.id.hourSixTV, R.id.hourSevenTV};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; modulo 7 turns Saturday into 0 and
        // leaves Sunday at 1, matching rows that start on Saturday, so a Wednesday (4) picks
        // hourFiveTV.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        // Today's row is the one expected in red.
        assertEquals(main.getResources().getColor(R.color.red), ((TextView) v(hours[today])).getCurrentTextColor());
        // the shop has no website
        v(R.id.webLinkTV).performClick();
        assertEquals(main.getString(R.string.no_any_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardSwitchesOnlineOpenAndChatOnTheServerAndTheShopsChatsFollow() {
        // Three chats are written before login, each with chatEnabled false, so the later checks
        // can tell which ones the dashboard changes.
        DatabaseReference chats = FirebaseDatabase.getInstance().getReference().child("privateChats");
        Map<String, Object> chat = new HashMap<>();
        chat.put("firstID", "1");
        chat.put("secondID", "2");
        chat.put("chatEnabled", false);
        // the shop's chat with customer 1, another shop's, and one between users 2 and 5
        for (String key : new String[]{"1_2s", "1_1s", "2_5"})
            chats.child(key).child("chatData").setValue(chat);
        login("07502222222");
        openShop("Sulay Mobile");
        // The dashboard's list is expected to hold one row for this shop.
        assertEquals(1, ((RecyclerView) v(R.id.itemRV)).getAdapter().getItemCount());

        // Switching online shows a toast at once and is then awaited on the server as online "1".
        v(R.id.toggleButton1).performClick();
        assertEquals(main.getString(R.string.now_online), ShadowToast.getTextOfLatestToast());
        serverHas("2", s -> s.online.equals("1"));

        v(R.id.openLL).performClick();
        // The dialog's checkbox closes the shop: the label turns to the closed text and the server
        // is expected to store open as "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.clsoeShopCB).performClick();
        assertEquals(main.getString(R.string.close_shop), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.close), ((TextView) v(R.id.openTV)).getText().toString());
        serverHas("2", s -> s.open.equals("0"));

        // Hiding chat sets the shop's chat to "0" on the server and also writes Firebase: only
        // "1_2s" turns to chatEnabled true, "1_1s" and "2_5" stay false.
        v(R.id.hideChatTV).performClick();
        assertEquals(main.getString(R.string.chat_status_hide), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.unhide_chat), ((TextView) v(R.id.hideChatTV)).getText().toString());
        serverHas("2", s -> s.chat.equals("0"));
        waitUntil(() -> chatHidden("1_2s"));
        assertFalse(chatHidden("1_1s"));
        assertFalse(chatHidden("2_5"));
        // A second tap reverses it, and the same chat's flag returns to false.
        v(R.id.hideChatTV).performClick();
        waitUntil(() -> !chatHidden("1_2s"));
    }

    @Test
    public void instagramAndYouTubeIconsOpenTheShopsPages() {
        login("07502222222");
        openShop("Sulay Mobile");
        assertEquals(View.VISIBLE, v(R.id.youTubeIV).getVisibility());
        v(R.id.youTubeIV).performClick();
        // Each icon starts an activity whose data is the shop's page address from the server;
        // getNextStartedActivity takes them in the order they were started.
        assertEquals("https://www.youtube.com/c/sulaymobile", shadowOf(main).getNextStartedActivity().getDataString());
        v(R.id.instaIV).performClick();
        assertEquals("https://www.instagram.com/sulaymobile", shadowOf(main).getNextStartedActivity().getDataString());
        v(R.id.webLinkTV).performClick();
        assertEquals(main.getString(R.string.no_any_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfileIsMadeAgainAfterARotation() {
        login("07502222222");
        ((NavigationView) main.findViewById(R.id.navView)).getHeaderView(0).findViewById(R.id.viewprofileLL).performClick();
        // After the rebuild, the shop list is expected rather than the profile.
        recreate();
    }

    @Test
    public void servicesAreAddedDescribedAndRemovedDownToNone() throws IOException {
        login("07502222222");
        // Azadi Fashion is shop "1" in the serverShop calls below and starts with two services
        // shown as chips.
        ShopDetailsFargment shop = openShop("Azadi Fashion");
        TagFlowLayout chips = shop.getView().findViewById(R.id.id_flowlayout);
        assertEquals(2, chips.getChildCount());
        serverAnswers(500);
        // With the server failing, tapping add only shows the error toast.
        v(R.id.addServicesIV).performClick();
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        serverWorks();
        // Back returns to the dashboard, where the add button is tapped again with the server
        // working.
        main.onBackPressed();
        v(R.id.addServicesIV).performClick();
        View form = shown().getView();
        waitUntil(() -> ((RecyclerView) form.findViewById(R.id.itemRV)).getAdapter() != null);
        // Ticks the second service in the list.
        row(form, R.id.itemRV, 1, R.id.topLL).performClick();
        // the ticked row's white text reads on its colour, which is not the unticked one
        idleFor(100);
        int ticked = colour(row(form, R.id.itemRV, 1, R.id.topLL)), unticked = colour(row(form, R.id.itemRV, 2, R.id.topLL));
        // White text has luminance 1.0, so (1 + 0.05) / (L + 0.05) is its contrast ratio on the
        // ticked colour, and 4.5 is the usual minimum for normal text; for L = 0.18 this gives
        // 1.05 / 0.23, about 4.57, which passes.
        assertTrue(ticked != unticked && 1.05 / (Color.luminance(ticked) + 0.05) >= 4.5);
        row(form, R.id.itemRV, 1, R.id.addDexriptionIV).performClick();
        Dialog describe = ShadowDialog.getLatestDialog();
        ((EditText) describe.findViewById(R.id.addDescET)).setText("  Free parking ");
        describe.findViewById(R.id.okTV).performClick();
        // The first tap on done hits the failing server and keeps the form; the next tap saves for
        // real.
        failsOnTheServer(R.id.doneTV);
        form.findViewById(R.id.doneTV).performClick();
        toast(R.string.services_updated);
        // The two chips already there plus the newly ticked service make three.
        waitUntil(() -> chips.getChildCount() == 3);
        List<ShopData.Services> saved = serverShop("1").services;
        // The second saved service is expected to be service "2", carrying the trimmed
        // description.
        assertEquals("2", saved.get(1).id);
        assertEquals("Free parking", saved.get(1).desc);

        v(R.id.addServicesIV).performClick();
        View again = shown().getView();
        waitUntil(() -> ((RecyclerView) again.findViewById(R.id.itemRV)).getAdapter() != null);
        // Rows 0, 1 and 3 are deleted, each confirmed with yes; a deleted row keeps its place and
        // only its delete icon disappears, so the next index still points at the intended row.
        for (int i : new int[]{0, 1, 3}) {
            row(again, R.id.itemRV, i, R.id.deleteIV).performClick();
            yes();
            waitUntil(() -> row(again, R.id.itemRV, i, R.id.deleteIV).getVisibility() == View.GONE);
        }
        again.findViewById(R.id.doneTV).performClick();
        toast(R.string.services_updated);
        waitUntil(() -> chips.getChildCount() == 0);
        // With every service removed, the server and the chips both show none.
        assertEquals(0, serverShop("1").services.size());
        // The service form is left open so the rebuild starts from it and is still expected to
        // land on the shop list.
        v(R.id.addServicesIV).performClick();
        recreate();
    }

    @Test
    public void openingHoursAreSetAndShownOnTheDashboardAndTheShopPage() throws IOException {
        login("07502222222");
        ShopDetailsFargment shop = openShop("Azadi Fashion");
        v(R.id.workingHourLL).performClick();
        View week = shown().getView();
        // Row 6, the last day, is unticked, so tapping its opening time is refused with a toast.
        row(week, R.id.itemRV, 6, R.id.fromRL).performClick();
        assertEquals(main.getString(R.string.this_day_is_not_checked), ShadowToast.getTextOfLatestToast());
        // a closing time of 10:10 rounds to 10:00, before the 10:30 opening, and is refused
        int[][] picks = {{R.id.fromRL, 10, 20}, {R.id.toRL, 10, 10}, {R.id.toRL, 18, 50}};
        // Each pick opens a time picker on Saturday's row, sets the time and confirms; as asserted
        // below, 10:20 is saved as 10:30 and 18:50 as 19:00.
        for (int[] pick : picks) {
            row(week, R.id.itemRV, 0, pick[0]).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(pick[1], pick[2]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The refusal from the 10:10 pick remains the latest toast, because the accepted 18:50
        // pick shows none.
        assertEquals(main.getString(R.string.closing_time_only_precedes), ShadowToast.getTextOfLatestToast());
        // Sunday is set to 24 hours and Monday's row is tapped, which the server then stores with
        // 00:00:00 as its closing time.
        row(week, R.id.itemRV, 1, R.id.toggleButton_24hour).performClick();
        row(week, R.id.itemRV, 2, R.id.dayLL).performClick();
        failsOnTheServer(R.id.doneBT);
        week.findViewById(R.id.doneBT).performClick();
        toast(R.string.time_updted);
        ShopData.WorkingHours hours = serverShop("1").workingHours;
        assertEquals("10:30:00-19:00:00", hours.saturday_from + "-" + hours.saturday_to);
        assertEquals("00:00:00", hours.monday_to);

        int[] ids = {R.id.timeOneTV, R.id.timeTwoTV, R.id.timeThreeTV};
        // Locale.ENGLISH keeps the day name English whatever the default locale, so the comparison
        // with "Monday" holds.
        boolean monday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()).equals("Monday");
        // Monday's line reads "closing now" on a Monday and "closed" on other days.
        String[] expected = {"10:30 AM-07:00 PM", main.getString(R.string.open_24_hour), main.getString(monday ? R.string.close_now : R.string.closed)};
        // The dashboard refreshes after the save, so its first line is awaited.
        waitUntil(() -> expected[0].contentEquals(((TextView) shop.getView().findViewById(ids[0])).getText()));
        PrefStore store = new PrefStore(main);
        store.setInt("check_user", 1);
        store.setBoolean("isAppShow", true);
        // The customer's view of the same shop is opened directly with the shop's id and title as
        // arguments, without navigating to it.
        CustomerMainActivity customer = Robolectric.buildActivity(CustomerMainActivity.class).setup().visible().get();
        Fragment page = new CustomerItemDetailsFragment();
        Bundle args = new Bundle();
        args.putString("id", "1");
        args.putString("title", "Azadi Fashion");
        page.setArguments(args);
        // commitAllowingStateLoss lets the transaction run even if the activity has already saved
        // its state.
        customer.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commitAllowingStateLoss();
        waitUntil(() -> page.getView() != null && page.getView().findViewById(R.id.topLL).getVisibility() == View.VISIBLE);
        // Both the owner's dashboard and the customer's page must show the same three lines.
        for (View screen : new View[]{shop.getView(), page.getView()})
            for (int i = 0; i < ids.length; i++)
                assertEquals(expected[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
    }

    @Test
    public void albumsAndPhotosAreAddedEditedAndDeleted() throws Exception {
        login("07502222222");
        openShop("Azadi Fashion");
        v(R.id.galleryIV).performClick();
        AlbumsFragment albums = albums();
        albums.getView().findViewById(R.id.addalbum).performClick();
        // An empty title is refused before any request is made.
        assertEquals(main.getString(R.string.please_enter_title), ShadowToast.getTextOfLatestToast());
        ((EditText) albums.getView().findViewById(R.id.albumET)).setText("Summer");
        serverAnswers(500);
        albums.getView().findViewById(R.id.addalbum).performClick();
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        serverWorks();
        albums.getView().findViewById(R.id.addalbum).performClick();
        // Adding "Summer" brings the list from two albums to three.
        waitUntil(() -> albums.itemRV.getAdapter().getItemCount() == 3);
        // reopened while the server fails: the cached albums stay
        main.onBackPressed();
        serverAnswers(500);
        ShadowToast.reset();
        v(R.id.galleryIV).performClick();
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // The reopened page is expected still to show the three cached albums after the failed
        // load.
        assertEquals(3, albums().itemRV.getAdapter().getItemCount());
        serverWorks();
        // The upload menu opens the form for a second album, "Winter".
        shadowOf(main).clickMenuItem(R.id.upload);
        ((EditText) v(R.id.subjectET)).setText("Winter");
        failsOnTheServer(R.id.submitBT);
        v(R.id.submitBT).performClick();
        toast(R.string.album_added);
        AlbumsFragment list = albums();
        waitUntil(() -> list.itemRV.getAdapter().getItemCount() == 4);

        // a photo for "Summer", picked from the gallery app and compressed
        row(list.getView(), R.id.itemRV, 2, R.id.addImg).performClick();
        UploadImageFragment upload = (UploadImageFragment) shown();
        View form = upload.getView();
        ((EditText) form.findViewById(R.id.titleET)).setText("Straw hat");
        form.findViewById(R.id.doneBT).performClick();
        // The price currency is checked before the image, so a missing currency is reported first.
        assertEquals(main.getString(R.string.please_enter_currency), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.dollorhRB).performClick();
        ((EditText) form.findViewById(R.id.priceET)).setText("15");
        ((EditText) form.findViewById(R.id.descriptionET)).setText("Wide brim");
        form.findViewById(R.id.doneBT).performClick();
        assertEquals(main.getString(R.string.select_image), ShadowToast.getTextOfLatestToast());
        // A red 400 by 300 PNG in the cache folder serves as the picked picture.
        File picture = new File(main.getCacheDir(), "hat.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting storage and camera up front keeps a permission prompt from appearing in place
        // of the chooser.
        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        form.findViewById(R.id.imageIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picture's file Uri is handed back as that result, as the gallery app would return
        // it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> ((ImageView) form.findViewById(R.id.imageIV)).getDrawable() != null);
        failsOnTheServer(R.id.doneBT);
        form.findViewById(R.id.doneBT).performClick();
        toast(R.string.photo_added);
        AlbumsFragment withPhoto = albums();
        waitUntil(() -> ((TextView) row(withPhoto.getView(), R.id.itemRV, 2, R.id.subGalleryCount)).getText().toString().contains("1"));
        // The new photo is the fourth gallery entry on the server, and its stored file must exist
        // in BackendServer's storage folder.
        ShopData.Galleries hat = serverShop("1").galleries.get(3);
        assertEquals("Straw hat $ 15 Wide brim", hat.title + " " + hat.currency + " " + hat.price + " " + hat.desc);
        assertTrue(new File(BackendServer.storageDir(), hat.image).isFile());

        // edited from its zoomed view
        RecyclerView summer = list(list(withPhoto.getView(), R.id.itemRV).getChildAt(2), R.id.galleryRV);
        summer.getChildAt(0).findViewById(R.id.shopIV).performClick();
        assertTrue(shown() instanceof ZoomImageFragment);
        shadowOf(main).clickMenuItem(R.id.edit);
        // The edit form arrives already filled with the stored price.
        assertEquals("15", ((EditText) v(R.id.priceET)).getText().toString());
        ((EditText) v(R.id.priceET)).setText("12");
        v(R.id.doneBT).performClick();
        toast(R.string.photo_updated);
        assertEquals("12", serverShop("1").galleries.get(3).price);

        // the first album's two photos deleted, then the album "Winter"
        main.onBackPressed();
        AlbumsFragment last = albums();
        shadowOf(main).clickMenuItem(R.id.delete);
        assertEquals(main.getString(R.string.no_image_selected), ShadowToast.getTextOfLatestToast());
        View first = list(last.getView(), R.id.itemRV).getChildAt(0);
        // A long press starts selection; the first photo is then ticked by its box and the second
        // by a tap.
        list(first, R.id.galleryRV).getChildAt(0).findViewById(R.id.shopIV).performLongClick();
        row(first, R.id.galleryRV, 0, R.id.checkCB).performClick();
        row(first, R.id.galleryRV, 1, R.id.shopIV).performClick();
        serverAnswers(500);
        // The delete first hits the failing server and only shows the error; the second attempt
        // deletes.
        first.findViewById(R.id.removeImg).performClick();
        yes();
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        serverWorks();
        first.findViewById(R.id.removeImg).performClick();
        yes();
        toast(R.string.photo_deleted);
        // Row 3 is the album "Winter", added last.
        row(last.getView(), R.id.itemRV, 3, R.id.DeleteIV).performClick();
        yes();
        toast(R.string.album_deleted);
        waitUntil(() -> last.itemRV.getAdapter().getItemCount() == 3);
        // After the two photo deletions the server holds two gallery entries.
        assertEquals(2, serverShop("1").galleries.size());
        // The upload form is left open so the rebuild starts from it.
        row(last.getView(), R.id.itemRV, 0, R.id.addImg).performClick();
        assertTrue(shown() instanceof UploadImageFragment);
        recreate();
    }

    @Test
    public void youTubeLinksAreCheckedAddedAndDeleted() throws Exception {
        login("07502222222");
        openShop("Azadi Fashion");
        v(R.id.galleryIV).performClick();
        ((ViewPager) v(R.id.pager)).setCurrentItem(1);
        View videos = page(shown(), VideoFragment.class).getView();
        RecyclerView grid = videos.findViewById(R.id.itemRV);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        ((EditText) videos.findViewById(R.id.urlET)).setText("https://www.youtube.com/watch?v=short");
        videos.findViewById(R.id.addTV).performClick();
        // This address is refused with add_only_youtube_video and is not added to the list.
        assertEquals(main.getString(R.string.add_only_youtube_video), ShadowToast.getTextOfLatestToast());
        ((EditText) videos.findViewById(R.id.urlET)).setText("https://youtu.be/dQw4w9WgXcQ");
        // A short youtu.be link is accepted, bringing the list to two.
        videos.findViewById(R.id.addTV).performClick();
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(main.getString(R.string.link_added), ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.delete);
        assertEquals(main.getString(R.string.no_video_selected), ShadowToast.getTextOfLatestToast());
        // A long press starts selection, then both videos are ticked and the deletion is
        // confirmed.
        row(videos, R.id.itemRV, 0, R.id.vedioIV).performLongClick();
        row(videos, R.id.itemRV, 0, R.id.checkCB).performClick();
        row(videos, R.id.itemRV, 1, R.id.checkCB).performClick();
        shadowOf(main).clickMenuItem(R.id.delete);
        yes();
        toast(R.string.links_deleted);
        waitUntil(() -> grid.getAdapter().getItemCount() == 0);

        // a link the server did not take stays in the box
        serverAnswers(500);
        ((EditText) videos.findViewById(R.id.urlET)).setText("https://youtu.be/dQw4w9WgXcQ");
        videos.findViewById(R.id.addTV).performClick();
        waitUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed add, the typed link stays in the box so it can be sent again.
        assertEquals("https://youtu.be/dQw4w9WgXcQ", ((EditText) videos.findViewById(R.id.urlET)).getText().toString());
    }

    @Test
    public void notificationsAreSentWhileAnyAreLeftAndAPurchasePushShowsTheCount() throws IOException {
        login("07502222222");
        openShop("Azadi Fashion");
        // The first send hits the failing server; back then leaves the form so the loop reopens it
        // empty.
        v(R.id.sendNotiTV).performClick();
        ((EditText) v(R.id.titleET)).setText("Sale");
        ((EditText) v(R.id.decET)).setText("All suits half price");
        failsOnTheServer(R.id.sendNotiBT);
        main.onBackPressed();
        // the shop has one left: it goes to the customer who keeps the shop as a favourite
        for (String answer : new String[]{main.getString(R.string.notification_send), "No notifications left"}) {
            v(R.id.sendNotiTV).performClick();
            ((EditText) v(R.id.titleET)).setText("Sale");
            v(R.id.sendNotiBT).performClick();
            assertEquals(main.getString(R.string.please_enter_description), ShadowToast.getTextOfLatestToast());
            ((EditText) v(R.id.decET)).setText("All suits half price");
            v(R.id.sendNotiBT).performClick();
            waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The refused send keeps the form shown.
        assertTrue(shown() instanceof SendNotifaictionFragment);
        List<com.google.gson.JsonObject> pushes = BackendServer.pushes();
        assertEquals("Sale", pushes.get(pushes.size() - 1).get("title").getAsString());
        // The last recorded push is the sale notice, addressed to customer "1".
        assertEquals("1", pushes.get(pushes.size() - 1).get("to").getAsString());

        Map<String, String> data = new HashMap<>();
        // the push has no message in its data
        data.put("type", "5");
        data.put("count", "20");
        // The service is created and handed the message directly, as if it had arrived from the
        // messaging service.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification push = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The first posted notification's content intent starts a new MainActivity, and controller
        // is replaced so recreate() rebuilds that one.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(push.contentIntent).getSavedIntent()).setup().visible();
        recreate();
        // The purchase dialog is a dialog fragment tagged "purchase", expected to still be shown
        // after the rebuild.
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("purchase")).getDialog();
        // The count of 20 from the push appears in the dialog's title.
        assertEquals("You have purchased 20 notifications", ((TextView) dialog.findViewById(R.id.titleTV)).getText().toString());
        // OK is expected to dismiss the dialog.
        dialog.findViewById(R.id.okTv).performClick();
        assertFalse(dialog.isShowing());
    }
}
