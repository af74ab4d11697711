/*
 * Exercises each Conts request builder against a local BackendServer, sending calls through
 * ServerRequest and checking status codes, HTTP reason phrases and parsed bodies. Each test starts
 * a new server and publishes its URL as the bazar.server system property. send() hands a call to
 * an anonymous ServerRequest and polls the main looper until onCompletion records the response.
 * Within a test, calls are chained so that later checks read state changed by earlier ones, such
 * as verification codes, favourites, albums and notification status. The last test covers a file
 * download and a request made after the server is stopped.
 */
package com.ixtavan.gallery.bazarapp.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import stub.backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContsServerTest {

    private BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        // Set in @Before, so the URL is in place before any call in the test is built.
        System.setProperty("bazar.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the call through ServerRequest and returns what onCompletion got (null if it was not called). */
    private <T> Response<T> send(Call<T> call) throws InterruptedException {
        AtomicReference<Response<T>> answer = new AtomicReference<>();
        // The constructor alone sends the request, so nothing else is called on the object.
        // Passing false is the case where the last test's progress dialog does not come up.
        new ServerRequest<T>(RuntimeEnvironment.getApplication(), call, false) {
            @Override
            public void onCompletion(Call<T> call, Response<T> response) {
                answer.set(response);
            }
        };
        // If onCompletion never runs, answer stays null, and ok() or fails() then fail on the null
        // response.
        waitFor(answer);
        return answer.get();
    }

    /**
     * Up to 300 rounds of 10 ms, about three seconds. Each round idles the main looper so
     * callbacks posted to it can run. On timeout it returns quietly.
     */
    private static void waitFor(AtomicReference<?> answer) throws InterruptedException {
        for (int i = 0; i < 300 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T> T ok(Response<T> response) {
        // The reason phrase is the assertion message, so a failing status shows the server's
        // explanation.
        assertEquals(response.raw().message(), 200, response.code());
        return response.body();
    }

    /**
     * The server reports errors through the status code and the reason phrase, and both are
     * checked.
     */
    private static void fails(Response<?> response, int code, String reason) {
        assertEquals(code, response.code());
        assertEquals(reason, response.raw().message());
    }

    /**
     * Four known bytes, so that after upload at the profile save the stored image can be compared
     * byte for byte.
     */
    private static File image() throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        return f;
    }

    private static byte[] fetch(String url) throws Exception {
        // A plain synchronous OkHttp call outside ServerRequest, used to read back an uploaded
        // file by URL.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void accounts() throws Exception {
        // The +964 prefix and spaces are turned into the local form starting with 0. Input too
        // short to be a number gives "-1".
        assertEquals("07701234567", Conts.GetPhoneNumber("+964 770 123 4567"));
        assertEquals("-1", Conts.GetPhoneNumber("12345"));
        // This number is already in the server's data, so registration is refused with 404.
        fails(send(Conts.register("Aso", "07501111111", "secret1", "t", 1, "en")), 404, "Phone number already registered");
        assertEquals("Registered, a verification code was sent", send(Conts.register("Aso", "07701234567", "secret1", "t", 1, "en")).raw().message());
        UserData.Data user = ok(send(Conts.login("07701234567", "secret1", "t", "en"))).data;
        // A fresh account logs in unverified until the code is checked.
        assertEquals("0", user.otp_verify);
        assertEquals("1", user.userType);
        fails(send(Conts.verifyCode("07701234567", "x", "en")), 404, "Wrong verification code");
        // lastCode returns the code the server issued for that phone, so the test can verify
        // without SMS.
        assertEquals("1", ok(send(Conts.verifyCode("07701234567", BackendServer.lastCode("07701234567"), "en"))).data.otp_verify);
        fails(send(Conts.login("07701234567", "wrong", "t", "en")), 404, "Wrong phone number or password");
        fails(send(Conts.getProfile("999", "en")), 401, "Unknown user");
        fails(send(Conts.changePass("nope", "secret2", 1, "en", user.id)), 404, "Old password is wrong");

        // Forgot-password answers with the same user id and issues a new code, which is verified
        // before resetPass.
        assertEquals(user.id, ok(send(Conts.forgotPassword("07701234567", "en"))).data.id);
        assertNotNull(BackendServer.lastCode("07701234567"));
        ok(send(Conts.verifyCode("07701234567", BackendServer.lastCode("07701234567"), "en")));
        assertEquals("Password changed", send(Conts.resetPass("secret3", "en", user.id)).raw().message());
        ok(send(Conts.login("07701234567", "secret3", "t", "en")));
        fails(send(Conts.sendCode("07000000000", "en")), 404, "Phone number not registered");

        File photo = image();
        // The photo path is uploaded with the profile. GetImageLink turns the stored name into a
        // URL that serves the same bytes, and leaves a full https URL unchanged.
        UserData.Data saved = ok(send(Conts.saveProfile("2", "0", "Aso K", "aso@example.com", photo.getPath(), user.id, "en", "", "t", "android"))).data;
        assertEquals("Aso K", saved.name);
        assertEquals("0", saved.notify_status);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(Conts.GetImageLink(saved.image)));
        assertEquals("https://x/y.jpg", Conts.GetImageLink("https://x/y.jpg"));

        UserData.Data fb = ok(send(Conts.facebookLogin("https://graph.facebook.com/5/picture", "5", "Fb User", "", "t", 1, "en"))).data;
        // Logging in twice with Facebook id 5 returns the same user id, so no second account is
        // made.
        assertEquals(fb.id, ok(send(Conts.facebookLogin("https://graph.facebook.com/5/picture", "5", "Fb User", "", "t", 1, "en"))).data.id);

        // User 1 has two requests in the seed data. The new user has none and gets 404, while an
        // unknown id gets 401.
        assertEquals(2, ok(send(Conts.getRequests("1", "en"))).data.size());
        fails(send(Conts.getRequests(user.id, "en")), 404, "No requests");
        fails(send(Conts.getRequests("999", "en")), 401, "Unknown user");
    }

    @Test
    public void categories() throws Exception {
        List<MainCategoryData.Data> cats = ok(send(Conts.getMainCategoryData("en"))).data;
        assertEquals(4, cats.size());
        assertEquals("Clothes", cats.get(0).name);
        List<SubCategoryData.Data> subs = ok(send(Conts.subCategoryData("", "en", "1", "1"))).data;
        assertEquals("101", subs.get(0).id);
        assertEquals("1", subs.get(0).category_id);
        assertEquals(2, subs.get(0).shop_count);
        // The keyword ids come as one comma-separated string with a trailing comma.
        assertEquals("1001,1002,", subs.get(0).keyboard);
        assertEquals(2, ok(send(Conts.getCategoryKeywords("", "en", "101"))).data.size());

        // CITY_SULI_CENTER supplies the coordinates, and two shops come back both near by and
        // recommended.
        CustomerSubTwoData.Data two = ok(send(Conts.subtwoCategoryData(Conts.CITY_SULI_CENTER.latitude, Conts.CITY_SULI_CENTER.longitude, "en", "101", "1"))).data;
        assertEquals(2, two.near_by.size());
        assertEquals("1", two.near_by.get(0).id);
        assertEquals(2, two.recommended.size());
        fails(send(Conts.subtwoCategoryData(0, 0, "en", "108", "1")), 404, "No shops found");
    }

    @Test
    public void shopLists() throws Exception {
        List<CustomerFilterShopsData.Data> near = ok(send(Conts.getCustomterShopData("0", "1", "101", "2", "35.57", "45.39", "", "1", "en"))).data;
        assertEquals("5", near.get(0).id);
        assertEquals(1, near.get(1).fav);
        assertEquals("1", ok(send(Conts.getCustomterShopData("0", "1", "101", "2", "35.57", "45.39", "1", "1", "en"))).data.get(0).id);
        fails(send(Conts.getCustomterShopData("40", "1", "101", "2", "35.57", "45.39", "", "1", "en")), 404, "No more results");
        assertEquals("5", ok(send(Conts.getCustomterShopDataFiltered("jacket", "0", "1", "101", "0", "", "", "", null, "en"))).data.get(0).id);

        // The first argument 1 adds a favourite and 0 removes one. Two favourites after adding
        // shop 2, then none after removing 1 and 2, shows shop 1 was already a favourite.
        ok(send(Conts.favUnfavShop("1", "2", "1", "en")));
        assertEquals(2, ok(send(Conts.favList("1", "en"))).data.size());
        ok(send(Conts.favUnfavShop("0", "1", "1", "en")));
        ok(send(Conts.favUnfavShop("0", "2", "1", "en")));
        assertTrue(ok(send(Conts.favList("1", "en"))).data.isEmpty());
        fails(send(Conts.favUnfavShop("1", "2", "999", "en")), 401, "Unknown user");
    }

    @Test
    public void search() throws Exception {
        ItemData.Data found = ok(send(Conts.searchItem("suit", "0", "en", "1"))).data;
        assertEquals("Blue suit", found.dataItem.get(0).title_ku);
        // Filtering by a price range in "$" finds two items and no shops.
        ItemData.Data dollars = ok(send(Conts.searchItemfiltered("", "0", "300", "100", "$", "en", "1"))).data;
        assertEquals(2, dollars.dataItem.size());
        assertTrue(dollars.dataShop.isEmpty());
        fails(send(Conts.searchItem("zzzz", "0", "en", "1")), 404, "No results");

        AllCategorySerachData.Data all = ok(send(Conts.searchsllcategory("phone", "en", "1"))).data;
        assertEquals("103", all.dataSubCat.get(0).id);
        assertEquals("2", all.dataShop.get(0).id);
        assertEquals("1", ok(send(Conts.searchInSubcategory("Dresses", "102", false, "1", "en"))).data.get(0).id);
        // With the boolean true and id "1", an empty query returns two results.
        assertEquals(2, ok(send(Conts.searchInSubcategory("", "1", true, "1", "en"))).data.size());

        // "sut" is corrected to "suit", while a word with no close match gives 404.
        assertEquals("suit", ok(send(Conts.AutoCorrection("sut", "en"))).data.get(0).word);
        fails(send(Conts.AutoCorrection("qqqqqqqq", "en")), 404, "No suggestions");
        assertFalse(ok(send(Conts.SuggestionWord("en"))).data.isEmpty());
    }

    @Test
    public void shopOwner() throws Exception {
        assertEquals(2, ok(send(Conts.getProviderShop("en", "2"))).data.size());
        // The status change shows as open "0", and the 2f rating as rating "2", in the shopData
        // read that follows.
        ok(send(Conts.changeStatus("0", "0", "1", "1", "en")));
        ok(send(Conts.rating("Nice", 2f, "1", "en", "1")));
        ShopData.Data shop = ok(send(Conts.shopData(null, "1", "en", "1"))).data;
        assertEquals("0", shop.open);
        assertEquals("2", shop.rating);
        assertEquals("2", shop.shopOwners.id);
        assertEquals("1", shop.fav);
        // A null last argument is accepted, and an unknown shop id gives 404.
        fails(send(Conts.shopData(null, "77", "en", null)), 404, "Shop not found");

        ok(send(Conts.addAlbum(null, "Winter", "", "", "4", "en")));
        // The new album comes back at index 1, so shop 4 already had one. Deleting with type 3
        // brings the list back to one album.
        String albumId = ok(send(Conts.getAlbums("4", "en"))).data.get(1).album.id;
        ok(send(Conts.addPhoto(null, albumId, "Tyre", "1", "IQD", "90000", "New", image().getPath(), "4", "en")));
        AlbumData.Gallery photo = ok(send(Conts.getAlbums("4", "en"))).data.get(1).gallery.get(0);
        assertEquals("90000", photo.price);
        ok(send(Conts.deleteContent(albumId, "en", 3)));
        assertEquals(1, ok(send(Conts.getAlbums("4", "en"))).data.size());

        ok(send(Conts.addVedio("https://youtu.be/abcdefghijk", "4", "4", "en")));
        String videoId = ok(send(Conts.getVedio("4", "en"))).data.get(0).id;
        // Type 1 deletes the video, leaving shop 4 with no videos, hence 404.
        ok(send(Conts.deleteContent(videoId, "en", 1)));
        fails(send(Conts.getVedio("4", "en")), 404, "No videos");

        assertEquals(4, ok(send(Conts.getServiceList("en", "4"))).data.size());
        // A service entry with an empty desc_id creates a description. deleteservices removes it
        // again, and the desc_id goes back to "".
        ok(send(Conts.updateServices("[{\"id\":\"3\",\"desc_id\":\"\",\"desc\":\"Free\"}]", "4", "en", 1)));
        String descId = ok(send(Conts.getServiceList("en", "4"))).data.get(2).desc_id;
        assertFalse(descId.isEmpty());
        ok(send(Conts.deleteservices(descId, "en")));
        assertEquals("", ok(send(Conts.getServiceList("en", "4"))).data.get(2).desc_id);

        ok(send(Conts.updateTime("[{\"day\":\"Saturday\",\"fromTime\":\"08:00:00\",\"toTime\":\"12:00:00\"}]", "4", "en")));
        // The Saturday range sent as JSON shows up in the shop's workingHours.
        assertEquals("08:00:00", ok(send(Conts.shopData(null, "4", "en", null))).data.workingHours.saturday_from);
        ok(send(Conts.IncrementView("4", "", "en")));
        // After one IncrementView the shop reports 13 total views.
        assertEquals("13", ok(send(Conts.shopData(null, "4", "en", null))).data.total_views);
    }

    @Test
    public void notifications() throws Exception {
        ok(send(Conts.sendNoti("Offer", "Half price", "en", "1")));
        // pushes() records every push the server sent. The last one is addressed to "1".
        assertEquals("1", BackendServer.pushes().get(BackendServer.pushes().size() - 1).get("to").getAsString());
        List<NotificationData.Data> list = ok(send(Conts.getNotificationData("101", "2", "en", "1"))).data;
        assertEquals("Offer", list.get(0).title);
        assertEquals("0", list.get(0).status);
        // User 1's notification count reads 3 after the new notification.
        assertEquals("3", ok(send(Conts.getProfile("1", "en"))).data.notifyCount);
        // Passing a notification id as the first shopData argument marks it read, so its status
        // turns from "0" to "1".
        ok(send(Conts.shopData(list.get(0).id, "1", "en", "1")));
        assertEquals("1", ok(send(Conts.getNotificationData("101", "2", "en", "1"))).data.get(0).status);
        assertEquals(1, ok(send(Conts.getNotificationData(null, "5,6,3", "en", "1"))).data.size());
        // The same id list finds one notification for user 1 and none for user 2.
        fails(send(Conts.getNotificationData(null, "5,6,3", "en", "2")), 404, "No notifications");

        ok(send(Conts.getCreateNotification("1-2", "en", "1", "2", "Message from Karwan", "hi", "")));
        assertEquals("hi", BackendServer.pushes().get(BackendServer.pushes().size() - 1).get("message").getAsString());
        assertEquals("Thank you for contacting us", send(Conts.contactUs("Hi", "a@b.co", "Text", null, 1, "en")).raw().message());
        assertTrue(ok(send(Conts.aboutUs("en", 1))).data.contains("About"));
    }

    @Test
    public void progressDownloadAndFailure() throws Exception {
        // The file is written straight into the server's storage, so the download reads it from
        // there.
        File stored = new File(BackendServer.storageDir(), "chat/note.txt");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "hello".getBytes());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Response<ResponseBody>> answer = new AtomicReference<>();
        // Given a file name, ServerRequest saves the body into the public Downloads directory,
        // where it is read back.
        new ServerRequest<ResponseBody>(activity, Conts.getFileDownloadUrl("en", "chat/note.txt"), "note.txt") {
            @Override
            public void onCompletion(Call<ResponseBody> call, Response<ResponseBody> response) {
                answer.set(response);
            }
        };
        waitFor(answer);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "note.txt");
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath())));

        ShadowToast.reset();
        List<Response<MainCategoryData>> none = new ArrayList<>();
        // The server is stopped before the request, so the connection fails.
        server.stop();
        new ServerRequest<MainCategoryData>(activity, Conts.getMainCategoryData("en"), true) {
            @Override
            public void onCompletion(Call<MainCategoryData> call, Response<MainCategoryData> response) {
                none.add(response);
            }
        };
        // The dialog is checked right after the constructor, before any idling, so it is shown
        // during construction when the flag is true.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AtomicReference<CharSequence> toast = new AtomicReference<>();
        // Same polling as waitFor, ending once a toast has been shown.
        for (int i = 0; i < 300 && toast.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            toast.set(ShadowToast.getTextOfLatestToast());
        }
        // A failed connection gives the no-internet toast and closes the dialog, and onCompletion
        // is never called.
        assertEquals(activity.getString(R.string.no_internet_message), toast.get());
        assertFalse(dialog.isShowing());
        assertTrue(none.isEmpty());
    }
}
