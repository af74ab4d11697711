/*
 * Drives the shop chat end to end under Robolectric: two logins, a customer with id 1 and a shop
 * owner with id 2, take turns on one shared database and backend, each opening ChatActivity or a
 * home screen in turn. The static helpers write login prefs, read database paths by waiting on
 * single-value listeners, open the chat with the shop page's extras, type and send text, and force
 * RecyclerView layout so rows can be inspected. Each side's screen is closed before the other side
 * logs in, because the prefs are global and the next activity reads them at creation. Assertions
 * check both what the screens show and what was written under the chat's database key.
 */
package com.ixtavan.gallery.bazarapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.ixtavan.gallery.bazarapp.activity.ChatActivity;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.activity.ZoomActivity;
import com.ixtavan.gallery.bazarapp.adapter.provider.ContactListAdapter;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;
import com.ixtavan.gallery.bazarapp.data.PrivateMessage;
import com.ixtavan.gallery.bazarapp.fcmnotification.MyFcmListenerService;
import com.ixtavan.gallery.bazarapp.fragment.BlockListFragment;
import com.ixtavan.gallery.bazarapp.fragment.ConatctListFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.fragment.SettingFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.PrefStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat: customer 1 and owner 2 (shop 2 "Sulay Mobile") take turns on one database stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest extends JobTest {

    /**
     * Key of the chat between customer 1 and shop 2: the customer id and the shop id with an "s"
     * suffix, joined in sorted order, so "1" comes before "2s"; a customer whose id sorts above
     * "2s" gets "2s_" plus the id instead, as the blocking test shows.
     */
    private static final String CHAT = "privateChats/1_2s";

    /**
     * Application context used for prefs, string resources, the cache dir and system services.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Leaves the prefs as LoginActivity does (check_user 1 customer, 2 owner). */
    private static void login(String id, String name, int checkUser) {
        // Every call writes the same keys, so a later login fully replaces the previous side;
        // notifications are switched on so pushes post by default.
        PrefStore store = new PrefStore(app());
        store.setBoolean("is_login", true);
        store.saveString("user_id", id);
        store.saveString("user_name", name);
        store.saveString("user_image", "");
        store.setInt("check_user", checkUser);
        store.saveString("language", "en");
        store.setBoolean("is_notification_on_user", true);
    }

    /**
     * A one-element array lets the anonymous listener hand the snapshot back to this method;
     * onCancelled records nothing, so a cancelled read leaves the slot null and the wait below
     * stays unmet.
     */
    private static DataSnapshot snap(String path) {
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Blocks the test until the listener has delivered, turning the asynchronous read into a
        // plain return value.
        waitUntil(() -> out[0] != null);
        return out[0];
    }

    /**
     * Firebase maps the node to plain Java types: objects become maps, whole numbers Long, flags
     * Boolean, and an absent path null, which is why tests compare against 0L and Long.valueOf(2).
     */
    private static Object value(String path) {
        return snap(path).getValue(Object.class);
    }

    /** Opens the chat as the shop page does and waits for the server answers (progress dialog closed). */
    private static ActivityController<ChatActivity> chat(String otherId, String otherName, String shopId) {
        // Extra keys, including the odd casing of "anotherUserNAme", must match what ChatActivity
        // reads; the owner id is always "2", so every chat opened here belongs to shop 2.
        Intent intent = new Intent(app(), ChatActivity.class).putExtra("anotherUserID", otherId)
                .putExtra("anotherUserNAme", otherName).putExtra("shopId", shopId).putExtra("shopOwnerID", "2")
                .putExtra("loadData", "yes");
        // setup() runs create, start and resume, so loading begins before the wait below.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    /**
     * Customer 1 opens the chat with shop 2; asOwner opens the same chat from the other side, so
     * both land on the key in CHAT.
     */
    private static ActivityController<ChatActivity> asCustomer() {
        login("1", "Karwan Ahmed", 1);
        return chat("2", "Sulay Mobile", "2");
    }

    private static ActivityController<ChatActivity> asOwner() {
        login("2", "Dara Omer", 2);
        return chat("1", "Karwan Ahmed", "2");
    }

    /**
     * idleFor(50) lets the posted send work and listener callbacks run before the caller asserts.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.message)).setText(text);
        chat.findViewById(R.id.send_message).performClick();
        idleFor(50);
    }

    /**
     * A RecyclerView only binds rows during layout, so the list is measured and laid out by hand
     * at the window width and a fixed 3000 px height; rows that fall beyond that height stay
     * unbound.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        int width = root.getRootView().getWidth();
        rv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getLeft() + width, rv.getTop() + 3000);
        return rv;
    }

    private static View row(View root, int id, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound row, so an
        // out-of-range position ends in a NullPointerException here.
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    private static Fragment shown(android.support.v4.app.FragmentActivity host) {
        // The idle lets a pending fragment transaction finish before the container is read.
        idleFor(100);
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void close(ActivityController<?> controller) {
        // Lifecycle calls must run in this order; the idle lets teardown work finish before the
        // next login rewrites the prefs.
        controller.pause().stop().destroy();
        idleFor(50);
    }

    @Test
    public void customerOpensChatFromShopPageAndOwnerAnswersUnderTheSameId() {
        // Prefs are written before the activity is built because the home screen reads the login
        // at creation.
        login("1", "Karwan Ahmed", 1);
        CustomerMainActivity home = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        CustomerItemDetailsFragment shop = new CustomerItemDetailsFragment();
        Bundle args = new Bundle();
        args.putString("id", "2");
        args.putString("title", "Sulay Mobile");
        shop.setArguments(args);
        // commitNow attaches the fragment at once, so its view exists for the wait below.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, shop).commitNow();
        // The address text changes only once the shop details arrive from the server, so its value
        // marks the page as loaded.
        waitUntil(() -> text(shop.getView(), R.id.addressTV).startsWith("Mawlawi"));
        shop.getView().findViewById(R.id.chatLL).performClick();
        // Building the chat from the intent the shop page started checks the extras that page
        // really sends, rather than those the chat helper sends.
        ActivityController<ChatActivity> customer = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Chat metadata is written asynchronously after opening, so the owner field appearing
        // marks that write as done.
        waitUntil(() -> value(CHAT + "/chatData/shopOwnerID") != null);
        // the customer (1) sorts before the shop (2s), so the customer is first
        assertEquals("1", value(CHAT + "/chatData/firstID"));
        // The second name is the shop's title, not the owner's own name.
        assertEquals("Sulay Mobile", value(CHAT + "/chatData/secondName"));
        send(customer.get(), "Hello, is the phone in stock?");
        close(customer);

        ActivityController<ChatActivity> owner = asOwner();
        RecyclerView rv = list(owner.get().getWindow().getDecorView(), R.id.chatRV);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        send(owner.get(), "Yes, two left");
        // A single entry under privateChats proves the owner's screen reused the customer's chat
        // key instead of creating a new chat.
        assertEquals(1, ((Map<?, ?>) value("privateChats")).size());
        assertEquals(2, ((Map<?, ?>) value(CHAT + "/messages")).size());
        // The owner's visit must not overwrite the second name with the owner's login name.
        assertEquals("Sulay Mobile", value(CHAT + "/chatData/secondName"));
    }

    @Test
    public void textReachesTheOtherSideWithItsUnreadCountAndReadingMarksItRead() {
        ActivityController<ChatActivity> customer = asCustomer();
        // Whitespace-only text is not stored, so no messages node exists afterwards.
        send(customer.get(), "   ");
        assertNull(value(CHAT + "/messages"));
        send(customer.get(), "Hello, is the phone in stock?");
        send(customer.get(), "And the price?");
        // The second side's unread count rises by one per message, two here, while the shop has
        // not opened the chat.
        waitUntil(() -> Long.valueOf(2).equals(value(CHAT + "/chatData/secondCount")));
        close(customer);

        ActivityController<ChatActivity> owner = asOwner();
        View screen = owner.get().getWindow().getDecorView();
        waitUntil(() -> list(screen, R.id.chatRV).getAdapter().getItemCount() == 2);
        // Message rows add a trailing newline; position 1 is the later of the two messages.
        assertEquals("And the price?\n", text(row(screen, R.id.chatRV, 1), R.id.from_message));
        // Opening the chat as the second side resets its unread count and marks every message
        // read, as the loop checks.
        assertEquals(0L, value(CHAT + "/chatData/secondCount"));
        for (DataSnapshot message : snap(CHAT + "/messages").getChildren()) {
            assertEquals(true, message.child("read").getValue(Object.class));
        }
        send(owner.get(), "200 dollars");
        // The reply raises the first side's unread count to 1.
        waitUntil(() -> Long.valueOf(1).equals(value(CHAT + "/chatData/firstCount")));
        close(owner);

        customer = asCustomer();
        View mine = customer.get().getWindow().getDecorView();
        waitUntil(() -> list(mine, R.id.chatRV).getAdapter().getItemCount() == 3);
        assertEquals("200 dollars\n", text(row(mine, R.id.chatRV, 2), R.id.from_message));
        // Row 0, the customer's first own message, now carries the seen label because the owner
        // read it.
        assertEquals(app().getString(R.string.seen), text(row(mine, R.id.chatRV, 0), R.id.seenTV));
        assertEquals(0L, value(CHAT + "/chatData/firstCount"));
    }

    private static File picture() throws Exception {
        // A small 40 by 30 solid red PNG written to the cache dir serves as the picked image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app().getCacheDir(), "phone.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Sends an image through the chat's picker: file dialog, image source dialog, gallery answer. */
    private static void sendImage(ChatActivity chat, File picture) {
        // Item 0 of the attach dialog chooses an image and position 1 of the next dialog the
        // gallery, whose result is answered with the file's Uri.
        chat.findViewById(R.id.send_file).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idleFor(100);
    }

    @Test
    public void imageAndFileAreUploadedThenZoomedAndDownloadedByTheOtherSide() throws Exception {
        // Storage permission is granted up front so the later download can write without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ChatActivity> customer = asCustomer();
        ChatActivity chat = customer.get();
        sendImage(chat, picture());
        // The latest dialog is the upload progress dialog; it reads 100.0 and is already closed
        // once the upload finished.
        Dialog sending = ShadowDialog.getLatestDialog();
        assertEquals("100.0", ((TextView) sending.findViewById(R.id.percentageTV)).getText().toString());
        assertFalse(sending.isShowing());

        File doc = new File(app().getCacheDir(), "price-list.pdf");
        Files.write(doc.toPath(), "price list".getBytes());
        chat.findViewById(R.id.send_file).performClick();
        // Item 1 of the attach dialog chooses a file and launches a GET_CONTENT picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A cancelled pick shows the failure toast and sends nothing; the same request is then
        // answered with the document.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(app().getString(R.string.failed_to_fetch), ShadowToast.getTextOfLatestToast());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        // The image and the file make two messages; the null check avoids a cast on a missing node
        // while uploads are in flight.
        waitUntil(() -> value(CHAT + "/messages") != null && ((Map<?, ?>) value(CHAT + "/messages")).size() == 2);
        close(customer);

        ActivityController<ChatActivity> owner = asOwner();
        View screen = owner.get().getWindow().getDecorView();
        waitUntil(() -> list(screen, R.id.chatRV).getAdapter().getItemCount() == 2);
        View image = row(screen, R.id.chatRV, 0);
        assertEquals(View.VISIBLE, image.findViewById(R.id.from_message_image).getVisibility());
        // Tapping a received image opens ZoomActivity with the image's download URL in the "id"
        // extra.
        image.findViewById(R.id.from_message_image).performClick();
        Intent zoom = shadowOf(owner.get()).getNextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        String url = zoom.getStringExtra("id");
        // The URL points under the server's files path for this chat key; the message ends with
        // the URL on failure.
        assertTrue(url, url.startsWith(server.url() + "files/privateChats/1_2s/") && url.endsWith("_2.jpg"));
        Robolectric.buildActivity(ZoomActivity.class, zoom).setup();

        View file = row(screen, R.id.chatRV, 1);
        assertEquals(app().getString(R.string.file), text(file, R.id.from_message));
        // the image's row reused for the file shows the file label, not an empty image area
        RecyclerView.Adapter<RecyclerView.ViewHolder> messages = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list(screen, R.id.chatRV).getAdapter();
        // One view holder of type 0 is bound to position 0 and then position 1, as a RecyclerView
        // does when it recycles a row.
        RecyclerView.ViewHolder reused = messages.createViewHolder(list(screen, R.id.chatRV), 0);
        messages.onBindViewHolder(reused, 0);
        messages.onBindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.fromMsgLL).getVisibility());
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.imageFromLL).getVisibility());
        // The download saves under the file name stored in the file message, found by the loop
        // below.
        file.findViewById(R.id.from_download).performClick();
        String name = null;
        for (DataSnapshot message : snap(CHAT + "/messages").getChildren()) {
            if (Boolean.TRUE.equals(message.child("file").getValue(Object.class))) name = (String) message.child("fileName").getValue(Object.class);
        }
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // The toast showing the saved path marks the download as finished, after which the bytes
        // must match the sent document.
        waitUntil(() -> saved.getPath().equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals("price list".getBytes(), Files.readAllBytes(saved.toPath()));
    }

    private static Map<?, ?> messages() {
        // An absent messages node reads as null; an empty map lets size checks yield 0 instead of
        // failing.
        Object messages = value(CHAT + "/messages");
        return messages == null ? new HashMap<>() : (Map<?, ?>) messages;
    }

    @Test
    public void deletingAMessageOrTheWholeChatHidesItForOneSideOnly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ChatActivity> customer = asCustomer();
        send(customer.get(), "Hello");
        send(customer.get(), "Is it new?");
        sendImage(customer.get(), picture());
        waitUntil(() -> messages().size() == 3);
        View screen = customer.get().getWindow().getDecorView();
        waitUntil(() -> list(screen, R.id.chatRV).getAdapter().getItemCount() == 3);
        // The stored image name is taken from the first side's last message, since the image was
        // the customer's latest message.
        File stored = new File(BackendServer.storageDir(), "privateChats/1_2s/" + value(CHAT + "/chatData/lastFirstMessage/fileName"));
        assertTrue(stored.isFile());
        // an own message goes for both sides, and an image with its stored file
        row(screen, R.id.chatRV, 2).performLongClick();
        yes();
        waitUntil(() -> messages().size() == 2);
        // Deleting the image also deletes its stored file on the server.
        assertFalse(stored.exists());
        // The shop side's last message falls back to the previous remaining message.
        assertEquals("Is it new?", value(CHAT + "/chatData/lastSecondMessage/message"));
        close(customer);

        ActivityController<ChatActivity> owner = asOwner();
        View ownerScreen = owner.get().getWindow().getDecorView();
        waitUntil(() -> list(ownerScreen, R.id.chatRV).getAdapter().getItemCount() == 2);
        // a received message goes for this side only
        row(ownerScreen, R.id.chatRV, 1).performLongClick();
        yes();
        // Only this side's list shrinks; the customer later still sees the message.
        waitUntil(() -> list(ownerScreen, R.id.chatRV).getAdapter().getItemCount() == 1);
        send(owner.get(), "Yes, new");
        // The delete icon removes the whole chat for this side; confirming finishes the activity.
        owner.get().findViewById(R.id.deleteIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (!owner.get().isFinishing()) shadowOf(Looper.getMainLooper()).runOneTask();
        // the finished screen is destroyed before the database answers
        close(owner);
        // Every message, including the owner's own reply, ends hidden for the second side and
        // still shown for the first.
        for (Object message : messages().values()) {
            assertEquals(false, ((Map<?, ?>) message).get("availableSecond"));
            assertEquals(true, ((Map<?, ?>) message).get("availableFirst"));
        }

        customer = asCustomer();
        View again = customer.get().getWindow().getDecorView();
        // The customer still sees three messages: both of its texts and the owner's reply.
        waitUntil(() -> list(again, R.id.chatRV).getAdapter().getItemCount() == 3);
    }

    @Test
    public void aBrokenServerShowsItsStatusWhenAChatOpens() throws Exception {
        // serverAnswers(500) makes the backend reply with that status for the requests that
        // follow.
        serverAnswers(500);
        close(asCustomer());
        close(asOwner());
        // Each chat opening shows one toast with the HTTP reason phrase, so two openings give two
        // toasts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reusedContactRowDropsThePreviousChatsPreview() {
        login("1", "Karwan Ahmed", 1);
        CustomerMainActivity home = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        ArrayList<PrivateChatData> chats = new ArrayList<>();
        // The two chats differ only in whether the last message is shown on this side.
        for (boolean shown : new boolean[]{true, false}) {   // the second chat was deleted on this side
            PrivateMessage last = new PrivateMessage("m1", "2", "1", "200 dollars", false, false, shown, true, null, System.currentTimeMillis(), false);
            chats.add(new PrivateChatData("1", "2", last, last, null, null, "Karwan Ahmed", "Sulay Mobile",
                    false, false, false, false, 0, 0, false, "2", false, "2"));
        }
        ContactListAdapter adapter = new ContactListAdapter(chats, home);
        // Binding position 0 then position 1 to one holder mimics a recycled contact row.
        ContactListAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("200 dollars", text(row.itemView, R.id.msgTV));
        adapter.onBindViewHolder(row, 1);
        // The second binding must clear the text and time left from the first chat rather than
        // keep them.
        assertEquals("", text(row.itemView, R.id.msgTV));
        assertEquals("", text(row.itemView, R.id.timeTV));
    }

    private static View contacts(android.support.v4.app.FragmentActivity host, NavigationView nav) {
        ((NavigationView.OnNavigationItemSelectedListener) host).onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_chat));
        View contacts = shown(host).getView();
        waitUntil(() -> list(contacts, R.id.eventRV).getAdapter() != null && list(contacts, R.id.eventRV).getAdapter().getItemCount() == 1);
        return contacts;
    }

    @Test
    public void contactListShowsLastMessageAndUnreadCountAndWorksOfflineFromItsCache() {
        ActivityController<ChatActivity> customer = asCustomer();
        send(customer.get(), "Hello");
        send(customer.get(), "And the price?");
        waitUntil(() -> Long.valueOf(2).equals(value(CHAT + "/chatData/secondCount")));
        close(customer);

        // The owner logs in before MainActivity is built, which reads the login at creation.
        login("2", "Dara Omer", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View contacts = contacts(main, main.findViewById(R.id.navView));
        View contact = row(contacts, R.id.eventRV, 0);
        // The owner sees the customer's name followed by the shop's title in parentheses.
        assertEquals("Karwan Ahmed( Sulay Mobile )", text(contact, R.id.nameTV));
        assertEquals("And the price?", text(contact, R.id.msgTV));
        // The unread badge shows the second side's count of 2.
        assertEquals("2", text(contact, R.id.notiTV));
        contact.findViewById(R.id.chatLL).performClick();
        ActivityController<ChatActivity> owner = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View screen = owner.get().getWindow().getDecorView();
        waitUntil(() -> list(screen, R.id.chatRV).getAdapter() != null && list(screen, R.id.chatRV).getAdapter().getItemCount() == 2);
        send(owner.get(), "200 dollars");
        // The contact row updates while the list stays open, so it reflects the newly sent reply.
        waitUntil(() -> "200 dollars".equals(text(row(contacts, R.id.eventRV, 0), R.id.msgTV)));
        // The badge is hidden because the owner has read everything.
        assertEquals(View.GONE, row(contacts, R.id.eventRV, 0).findViewById(R.id.notiTV).getVisibility());
        close(owner);

        login("1", "Karwan Ahmed", 1);
        CustomerMainActivity home = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        contact = row(contacts(home, home.findViewById(R.id.navView)), R.id.eventRV, 0);
        // The customer sees only the shop's title and an unread count of 1 for the owner's reply.
        assertEquals("Sulay Mobile", text(contact, R.id.nameTV));
        assertEquals("1", text(contact, R.id.notiTV));

        FirebaseDatabase.reset();
        // With no active network, a fresh home screen must still list the chat with its last
        // message and open three messages, both served from the local cache.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CustomerMainActivity offline = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        contact = row(contacts(offline, offline.findViewById(R.id.navView)), R.id.eventRV, 0);
        assertEquals("200 dollars", text(contact, R.id.msgTV));
        contact.findViewById(R.id.chatLL).performClick();
        ChatActivity history = Robolectric.buildActivity(ChatActivity.class, shadowOf(offline).getNextStartedActivity()).setup().get();
        assertEquals("200 dollars\n", text(row(history.getWindow().getDecorView(), R.id.chatRV, 2), R.id.from_message));
    }

    @Test
    public void contactListLeavesOutAChatWithoutTheOtherSidesLastMessage() {
        ActivityController<ChatActivity> customer = asCustomer();
        send(customer.get(), "Hello");
        waitUntil(() -> value(CHAT + "/chatData/lastSecondMessage") != null);
        close(customer);
        // Removing the second side's last message leaves a chat that the list must not show.
        FirebaseDatabase.getInstance().getReference().child(CHAT + "/chatData/lastSecondMessage").removeValue();

        CustomerMainActivity home = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navView)).getMenu().findItem(R.id.nav_chat));
        View contacts = shown(home).getView();
        waitUntil(() -> list(contacts, R.id.eventRV).getAdapter() != null);
        // The extra idle gives late rows time to arrive before asserting the list stays empty.
        idleFor(200);
        assertEquals(0, list(contacts, R.id.eventRV).getAdapter().getItemCount());
    }

    @Test
    public void blockFromTheChatShowsInTheBlockListAndUnblocksThere() throws Exception {
        // A freshly registered customer gets an id that sorts above "2s", so the chat key starts
        // with the shop.
        String id = Conts.register("Sara Kamal", "07505555555", "123456", "token", 1, "en").execute().body().data.id;
        String key = "privateChats/2s_" + id;
        login(id, "Sara Kamal", 1);
        ActivityController<ChatActivity> customer = chat("2", "Sulay Mobile", "2");
        send(customer.get(), "Hi");
        waitUntil(() -> value(key + "/messages") != null);
        // the customer's number is above the shop's, so the customer is second
        assertEquals(id, value(key + "/chatData/secondID"));
        close(customer);
        customer = chat("2", "Sulay Mobile", "2");
        // The block icon followed by confirming sets the block flag, here firstBlock.
        customer.get().findViewById(R.id.blockIV).performClick();
        yes();
        assertEquals(true, value(key + "/chatData/firstBlock"));
        send(customer.get(), "Still there?");
        // Sending while blocked shows a dialog whose message ends with the to_send_message text.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .endsWith(app().getString(R.string.to_send_message)));
        close(customer);

        login("2", "Dara Omer", 2);
        ActivityController<ChatActivity> owner = chat(id, "Sara Kamal", "2");
        send(owner.get(), "Hello?");
        // The blocked owner's send is refused with a toast naming the blocker, and the message
        // count stays at 1.
        assertEquals("Sara Kamal" + app().getString(R.string.had_blocked_you), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Map<?, ?>) value(key + "/messages")).size());
        close(owner);

        login(id, "Sara Kamal", 1);
        CustomerMainActivity home = Robolectric.buildActivity(CustomerMainActivity.class).setup().get();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navView)).getMenu().findItem(R.id.nav_setting));
        // The block list opens from the settings screen, both shown in the home screen's fragment
        // container.
        shown(home).getView().findViewById(R.id.blockListRL).performClick();
        Fragment blocked = shown(home);
        assertTrue(blocked instanceof BlockListFragment);
        waitUntil(() -> list(blocked.getView(), R.id.itemRV).getAdapter() != null && list(blocked.getView(), R.id.itemRV).getAdapter().getItemCount() == 1);
        View user = row(blocked.getView(), R.id.itemRV, 0);
        assertEquals("Sulay Mobile", text(user, R.id.nameTV));
        // Unblocking there removes the row and clears the flag in place, creating no further chat
        // entry.
        user.findViewById(R.id.blockTV).performClick();
        waitUntil(() -> list(blocked.getView(), R.id.itemRV).getAdapter().getItemCount() == 0);
        assertEquals(false, value(key + "/chatData/firstBlock"));
        assertEquals(1, ((Map<?, ?>) value("privateChats")).size());
    }

    private MyFcmListenerService receive(JsonObject push) {
        Map<String, String> data = new HashMap<>();
        // Copies the four keys the listener service reads from the captured push body; Gson's get
        // returns null for a missing key, so a push without one of them fails here.
        for (String k : new String[]{"message", "title", "type", "shop_id"}) data.put(k, push.get(k).getAsString());
        // The service is created through Robolectric and fed the message directly, as if delivered
        // by messaging.
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage(data));
        return service;
    }

    private static Intent tapLatestNotification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted; tapping it is simulated by reading the intent
        // saved in its content PendingIntent.
        assertEquals(1, shown.size());
        // a device posts a notification without a channel only below target 26
        assertTrue(shown.get(0).getChannelId() != null || app().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void messagePushIsSentShownAndOpensTheChatsForOwnerAndCustomerUnlessSwitchedOff() {
        // The baseline count is taken first because the push list can already hold entries from
        // earlier sends.
        int sent = BackendServer.pushes().size();
        ActivityController<ChatActivity> customer = asCustomer();
        send(customer.get(), "Hello");
        waitUntil(() -> BackendServer.pushes().size() == sent + 1);
        close(customer);
        JsonObject push = BackendServer.pushes().get(sent);
        assertEquals("2", push.get("to").getAsString());
        // The push's shop_id carries the customer id and the shop id joined by a dash.
        assertEquals("1-2", push.get("shop_id").getAsString());

        login("2", "Dara Omer", 2);
        receive(push);
        Intent tap = tapLatestNotification();
        // For the owner the notification opens MainActivity, which lands on the contact list.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(shown(main) instanceof ConatctListFragment);

        ActivityController<ChatActivity> owner = asOwner();
        send(owner.get(), "Yes");
        waitUntil(() -> BackendServer.pushes().size() == sent + 2);
        close(owner);
        JsonObject answer = BackendServer.pushes().get(sent + 1);
        assertEquals("1", answer.get("to").getAsString());

        login("1", "Karwan Ahmed", 1);
        receive(answer);
        tap = tapLatestNotification();
        // For the customer the notification opens CustomerMainActivity instead, also landing on
        // the contact list.
        assertEquals(CustomerMainActivity.class.getName(), tap.getComponent().getClassName());
        CustomerMainActivity home = Robolectric.buildActivity(CustomerMainActivity.class, tap).setup().get();
        assertTrue(shown(home) instanceof ConatctListFragment);

        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navView)).getMenu().findItem(R.id.nav_setting));
        assertTrue(shown(home) instanceof SettingFragment);
        // The settings toggle switches the stored notification pref off, and the same push then
        // leaves no notification posted.
        shown(home).getView().findViewById(R.id.notiFyTB).performClick();
        waitUntil(() -> !new PrefStore(app()).getBoolean("is_notification_on_user"));
        receive(answer);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void reopeningAChatKeepsTheNamesItJustWrote() {
        ActivityController<ChatActivity> customer = asCustomer();
        send(customer.get(), "Hello");
        close(customer);
        // Changing the stored user name and reopening the chat makes the chat write the new name
        // into firstName.
        new PrefStore(app()).saveString("user_name", "Karwan A.");
        chat("2", "Sulay Mobile", "2");
        assertEquals("Karwan A.", value(CHAT + "/chatData/firstName"));
    }
}
