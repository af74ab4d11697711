/*
 * Wraps the server API for the rest of the app: each public static method packs its arguments into
 * form fields (or text parts plus an optional image part) and returns an unexecuted Retrofit Call
 * from the shared Api proxy, which the caller then runs. The proxy is built lazily and rebuilt
 * whenever the configured base URL changes, so all calls go through api(). The class also holds
 * small helpers that turn server file paths into full URLs, check e-mail addresses, normalise
 * phone numbers and pick a chat time pattern.
 */
package com.ixtavan.gallery.bazarapp.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Patterns;

import com.google.android.gms.maps.model.LatLng;
import com.ixtavan.gallery.bazarapp.data.*;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.HashMap;
import java.util.Map;

/**
 * The server API: each call is a POST to "api/<name>" (form fields, or multipart with an "image"
 * part), one Api method per answer type. The base URL is the system property "bazar.server".
 */
public class Conts {

    /**
     * Fixed coordinates, given as latitude then longitude in the order LatLng takes them.
     */
    public static final LatLng CITY_SULI_CENTER = new LatLng(35.5613, 45.4303);
    public static final LatLng CITY_ERBL_CENTER = new LatLng(36.1911, 44.0092);

    /**
     * Every method posts to the same path template with the endpoint name put into n; the method
     * chosen only decides which Gson class the reply body is parsed into, so several endpoints
     * with the same reply shape share one method.
     */
    interface Api {
        @FormUrlEncoded @POST("api/{n}") Call<UserData> userData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<RegisterData> registerData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<RequestOwnerData> requestOwnerData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<CustomerFilterShopsData> customerFilterShopsData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<MainCategoryData> mainCategoryData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<SubCategoryData> subCategoryData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<CustomerSubTwoData> customerSubTwoData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<ShopData> shopData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<ProviderShopData> providerShopData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<ItemData> itemData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<AllCategorySerachData> allCategorySerachData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<SearchData> searchData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<SuggestionWordData> suggestionWordData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<ForgotPasswordData> forgotPasswordData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<AlbumData> albumData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<SuccessData> successData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<VEdioData> vEdioData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<NotificationData> notificationData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<AddServicesdata> addServicesdata(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<ServiceAdded> serviceAdded(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<SetAvailablityData> setAvailablityData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<AboutUsData> aboutUsData(@Path("n") String n, @FieldMap Map<String, String> f);
        @FormUrlEncoded @POST("api/{n}") Call<ItemTitleData> itemTitleData(@Path("n") String n, @FieldMap Map<String, String> f);
        /**
         * Multipart variants: each text field is its own part and the picture travels as a
         * separate part in the same request.
         */
        @Multipart @POST("api/{n}") Call<UserData> userDataUpload(@Path("n") String n, @PartMap Map<String, RequestBody> f, @Part MultipartBody.Part image);
        @Multipart @POST("api/{n}") Call<SuccessData> successDataUpload(@Path("n") String n, @PartMap Map<String, RequestBody> f, @Part MultipartBody.Part image);
        @Streaming @GET Call<ResponseBody> download(@Url String url, @Query("lang") String lang);
    }

    /**
     * The URL the cached proxy was built from; api() compares it with the current setting, and
     * both fields are read and written only under that method's lock.
     */
    private static String baseUrl;
    private static Api api;

    public static String serverUrl() {
        // Read on every call, so changing the property takes effect on the next api() call;
        // without it a local address is used.
        return System.getProperty("bazar.server", "http://127.0.0.1:8080/");
    }

    /**
     * Synchronized so two threads cannot build proxies at once or see baseUrl and api out of step.
     * If the property changes from one URL to another, the next call builds a new proxy, while
     * Calls created earlier keep the old one.
     */
    private static synchronized Api api() {
        String url = serverUrl();
        if (api == null || !url.equals(baseUrl)) {
            baseUrl = url;
            // Retrofit requires the base URL to end in "/" and throws IllegalArgumentException
            // otherwise; the relative "api/{n}" paths are resolved under it.
            api = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
        }
        return api;
    }

    /** Name/value pairs; null values are left out. */
    private static Map<String, String> form(Object... kv) {
        Map<String, String> map = new HashMap<>();
        // kv must alternate String keys and values with an even length: an odd length throws
        // ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
        // ClassCastException. Values go through String.valueOf, so an int 2 becomes "2" and a
        // double 35.5 becomes "35.5"; an empty string is kept and sent, and a repeated key keeps
        // its last value.
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) map.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return map;
    }

    private static Map<String, RequestBody> parts(Object... kv) {
        Map<String, RequestBody> parts = new HashMap<>();
        // Built through form, so the same rules hold: null values are dropped and numbers become
        // text.
        for (Map.Entry<String, String> e : form(kv).entrySet()) {
            // Each field is sent as a text/plain part named by its key.
            parts.put(e.getKey(), RequestBody.create(MediaType.parse("text/plain"), e.getValue()));
        }
        return parts;
    }

    private static MultipartBody.Part image(String path) {
        // With no path, null or empty, there is no file part and the method returns null instead.
        if (path == null || path.isEmpty()) return null;
        File f = new File(path);
        return MultipartBody.Part.createFormData("image", f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
    }

    public static Call<UserData> login(String phone, String password, String deviceToken, String lang) {
        return api().userData("login", form("phone", phone, "password", password, "deviceToken", deviceToken, "lang", lang));
    }

    public static Call<UserData> facebookLogin(String image, String fbId, String name, String email, String deviceToken, int deviceType, String lang) {
        // deviceType is an int here and reaches the server as its decimal text, for example 1 as
        // "1".
        return api().userData("facebookLogin", form("image", image, "fb_id", fbId, "name", name, "email", email, "deviceToken", deviceToken, "deviceType", deviceType, "lang", lang));
    }

    public static Call<RegisterData> register(String name, String phone, String password, String deviceToken, int deviceType, String lang) {
        return api().registerData("register", form("name", name, "phone", phone, "password", password, "deviceToken", deviceToken, "deviceType", deviceType, "lang", lang));
    }

    public static Call<RegisterData> sendCode(String phone, String lang) {
        return api().registerData("sendCode", form("phone", phone, "lang", lang));
    }

    public static Call<UserData> verifyCode(String phone, String code, String lang) {
        return api().userData("verifyCode", form("phone", phone, "code", code, "lang", lang));
    }

    public static Call<RegisterData> forgotPassword(String phone, String lang) {
        return api().registerData("forgotPassword", form("phone", phone, "lang", lang));
    }

    public static Call<RegisterData> resetPass(String password, String lang, String userId) {
        return api().registerData("resetPass", form("password", password, "lang", lang, "user_id", userId));
    }

    public static Call<RegisterData> changePass(String oldPassword, String password, int check, String lang, String userId) {
        return api().registerData("changePass", form("old_password", oldPassword, "password", password, "check", check, "lang", lang, "user_id", userId));
    }

    public static Call<UserData> getProfile(String userId, String lang) {
        return api().userData("getProfile", form("user_id", userId, "lang", lang));
    }

    public static Call<UserData> saveProfile(String city, String notify, String name, String email, String imagePath, String userId,
                                             String lang, String phone, String deviceToken, String deviceType) {
        // Uses the multipart call so the profile fields and an optional new picture go in one
        // request; a null or empty imagePath gives no file part.
        return api().userDataUpload("saveProfile", parts("city", city, "notify_status", notify, "name", name, "email", email, "user_id", userId,
                "lang", lang, "phone", phone, "deviceToken", deviceToken, "deviceType", deviceType), image(imagePath));
    }

    public static Call<RequestOwnerData> getRequests(String userId, String lang) {
        return api().requestOwnerData("getRequests", form("user_id", userId, "lang", lang));
    }

    public static Call<CustomerFilterShopsData> getCustomterShopData(String offset, String city, String subCatId, String type, String lat,
                                                                     String lng, String filter, String userId, String lang) {
        // Passes "" as the keyword; since only null values are dropped, the server still receives
        // an empty keyword field.
        return getCustomterShopDataFiltered("", offset, city, subCatId, type, lat, lng, filter, userId, lang);
    }

    public static Call<CustomerFilterShopsData> getCustomterShopDataFiltered(String keyword, String offset, String city, String subCatId, String type,
                                                                             String lat, String lng, String filter, String userId, String lang) {
        return api().customerFilterShopsData("shopList", form("keyword", keyword, "offset", offset, "city", city, "sub_cat", subCatId, "type", type, "lat", lat,
                "lng", lng, "filter", filter, "user_id", userId, "lang", lang));
    }

    public static Call<MainCategoryData> getMainCategoryData(String lang) {
        return api().mainCategoryData("categories", form("lang", lang));
    }

    public static Call<SubCategoryData> subCategoryData(String search, String lang, String categoryId, String city) {
        return api().subCategoryData("subCategories", form("search", search, "lang", lang, "category_id", categoryId, "city", city));
    }

    public static Call<CustomerSubTwoData> subtwoCategoryData(double lat, double lng, String lang, String subCatId, String city) {
        // lat and lng are doubles, so they are sent in Double.toString form, for example 35.5613
        // as "35.5613", while a value below 0.001 in size would be written in exponent form such
        // as "1.0E-4".
        return api().customerSubTwoData("subCategoryShops", form("lat", lat, "lng", lng, "lang", lang, "sub_cat", subCatId, "city", city));
    }

    public static Call<ShopData> shopData(String notificationId, String shopId, String lang, String userId) {
        return api().shopData("shop", form("notification_id", notificationId, "shop_id", shopId, "lang", lang, "user_id", userId));
    }

    public static Call<ProviderShopData> getProviderShop(String lang, String userId) {
        return api().providerShopData("myShops", form("lang", lang, "user_id", userId));
    }

    public static Call<ItemData> searchItem(String text, String offset, String lang, String city) {
        // Sends empty max, min and currency fields, which form keeps because they are not null.
        return searchItemfiltered(text, offset, "", "", "", lang, city);
    }

    public static Call<ItemData> searchItemfiltered(String text, String offset, String max, String min, String currency, String lang, String city) {
        return api().itemData("searchItems", form("text", text, "offset", offset, "max", max, "min", min, "currency", currency, "lang", lang, "city", city));
    }

    public static Call<AllCategorySerachData> searchsllcategory(String text, String lang, String city) {
        return api().allCategorySerachData("searchAll", form("text", text, "lang", lang, "city", city));
    }

    public static Call<CustomerFilterShopsData> searchInSubcategory(String text, String id, boolean isCategory, String city, String lang) {
        // The boolean is sent as "1" for true and "0" for false.
        return api().customerFilterShopsData("searchShops", form("text", text, "id", id, "is_category", isCategory ? "1" : "0", "city", city, "lang", lang));
    }

    public static Call<SearchData> getCategoryKeywords(String search, String lang, String subCatId) {
        return api().searchData("keywords", form("search", search, "lang", lang, "sub_cat", subCatId));
    }

    public static Call<SuggestionWordData> AutoCorrection(String text, String lang) {
        return api().suggestionWordData("autoCorrect", form("text", text, "lang", lang));
    }

    public static Call<SuggestionWordData> SuggestionWord(String lang) {
        return api().suggestionWordData("suggestionWords", form("lang", lang));
    }

    public static Call<ForgotPasswordData> favUnfavShop(String fav, String shopId, String userId, String lang) {
        return api().forgotPasswordData("favourite", form("fav", fav, "shop_id", shopId, "user_id", userId, "lang", lang));
    }

    public static Call<CustomerFilterShopsData> favList(String userId, String lang) {
        return api().customerFilterShopsData("favList", form("user_id", userId, "lang", lang));
    }

    public static Call<RegisterData> rating(String review, float rating, String shopId, String lang, String userId) {
        // The float rating is rounded to the nearest whole number before sending, so 3.5 becomes 4
        // and 2.49 becomes 2.
        return api().registerData("rating", form("comment", review, "rating", Math.round(rating), "shop_id", shopId, "lang", lang, "user_id", userId));
    }

    public static Call<AlbumData> getAlbums(String shopId, String lang) {
        return api().albumData("albums", form("shop_id", shopId, "lang", lang));
    }

    public static Call<SuccessData> addAlbum(String albumId, String title, String tag, String desc, String shopId, String lang) {
        return api().successData("addAlbum", form("album_id", albumId, "title", title, "tag", tag, "desc", desc, "shop_id", shopId, "lang", lang));
    }

    public static Call<SuccessData> addPhoto(String imageId, String albumId, String title, String type, String currency, String price,
                                             String desc, String imagePath, String shopId, String lang) {
        return api().successDataUpload("addPhoto", parts("image_id", imageId, "album_id", albumId, "title", title, "type", type, "currency", currency,
                "price", price, "desc", desc, "shop_id", shopId, "lang", lang), image(imagePath));
    }

    public static Call<ForgotPasswordData> addVedio(String url, String shopId, String userId, String lang) {
        return api().forgotPasswordData("addVideo", form("video_url", url, "shop_id", shopId, "user_id", userId, "lang", lang));
    }

    public static Call<VEdioData> getVedio(String shopId, String lang) {
        return api().vEdioData("videos", form("shop_id", shopId, "lang", lang));
    }

    /** kind: 1 videos, 2 gallery images, 3 albums. */
    public static Call<ForgotPasswordData> deleteContent(String ids, String lang, int kind) {
        // kind is sent as its decimal text, so deleting albums sends "3".
        return api().forgotPasswordData("delete", form("ids", ids, "lang", lang, "kind", kind));
    }

    public static Call<NotificationData> getNotificationData(String subCatId, String types, String lang, String userId) {
        return api().notificationData("notifications", form("sub_cat", subCatId, "types", types, "lang", lang, "user_id", userId));
    }

    public static Call<ForgotPasswordData> getCreateNotification(String key, String lang, String senderId, String receiverId,
                                                                 String title, String message, String extra) {
        return api().forgotPasswordData("chatNotification", form("key", key, "lang", lang, "sender_id", senderId, "receiver_id", receiverId, "title", title,
                "message", message, "extra", extra));
    }

    public static Call<ForgotPasswordData> sendNoti(String title, String desc, String lang, String shopId) {
        return api().forgotPasswordData("sendNotification", form("title", title, "desc", desc, "lang", lang, "shop_id", shopId));
    }

    public static Call<AddServicesdata> getServiceList(String lang, String shopId) {
        return api().addServicesdata("services", form("lang", lang, "shop_id", shopId));
    }

    public static Call<ServiceAdded> updateServices(String services, String shopId, String lang, int check) {
        // check is an int and is sent as its decimal text.
        return api().serviceAdded("updateServices", form("services", services, "shop_id", shopId, "lang", lang, "check", check));
    }

    public static Call<ForgotPasswordData> deleteservices(String descId, String lang) {
        return api().forgotPasswordData("deleteService", form("desc_id", descId, "lang", lang));
    }

    public static Call<SetAvailablityData> updateTime(String hours, String workingId, String lang) {
        return api().setAvailablityData("updateTime", form("hours", hours, "working_id", workingId, "lang", lang));
    }

    public static Call<ForgotPasswordData> changeStatus(String open, String chat, String online, String shopId, String lang) {
        return api().forgotPasswordData("changeStatus", form("open", open, "chat", chat, "online", online, "shop_id", shopId, "lang", lang));
    }

    public static Call<RegisterData> contactUs(String subject, String email, String comment, String userId, int type, String lang) {
        return api().registerData("contactUs", form("subject", subject, "email", email, "comment", comment, "user_id", userId, "type", type, "lang", lang));
    }

    /** contentType: 0 privacy policy, 1 about us. */
    public static Call<AboutUsData> aboutUs(String lang, int contentType) {
        // The content type travels in the field named "type".
        return api().aboutUsData("page", form("lang", lang, "type", contentType));
    }

    public static Call<ItemTitleData> IncrementView(String shopId, String userId, String lang) {
        return api().itemTitleData("view", form("shop_id", shopId, "user_id", userId, "lang", lang));
    }

    public static Call<ResponseBody> getFileDownloadUrl(String lang, String fileUrl) {
        // The file path is first made absolute by GetImageLink, so a relative server path is
        // fetched from under the current base URL and a full URL is used as it is.
        return api().download(GetImageLink(fileUrl), lang);
    }

    /** Full URL of a server file path; full URLs and null are returned as they are, "" as null (Picasso refuses ""). */
    public static String GetImageLink(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")) {
            return path;
        }
        // Example: "/uploads/a.jpg" loses its leading slash and becomes serverUrl() +
        // "files/uploads/a.jpg"; "uploads/a.jpg" gives the same result.
        return serverUrl() + "files/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String getChatMessageTimeFormat(Context context) {
        // Follows the device's clock setting: HH gives hours 00 to 23, while hh gives 01 to 12
        // followed by the AM/PM marker from "a".
        return DateFormat.is24HourFormat(context) ? "dd MMM, HH:mm" : "dd MMM, hh:mm a";
    }

    public static boolean IsEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** An Iraqi mobile number as 07XXXXXXXXX, or "-1" if it is not one. */
    public static String GetPhoneNumber(String raw) {
        // Spaces, parentheses and hyphens are removed first; null is treated as "" and ends as
        // "-1".
        String n = raw == null ? "" : raw.replaceAll("[\\s()-]", "");
        if (n.startsWith("+")) n = n.substring(1);
        if (n.startsWith("00")) n = n.substring(2);
        // The prefixes are stripped in this order, so "+964 750 123-4567" goes to "9647501234567",
        // then "7501234567", then "07501234567", and "00964..." first loses "00" and then "964".
        if (n.startsWith("964")) n = n.substring(3);
        if (n.startsWith("7")) n = "0" + n;
        // Only a 0 then a 7 followed by exactly nine digits is accepted: "07501234567" passes,
        // while "12345" or a number one digit short returns "-1".
        return n.matches("07\\d{9}") ? n : "-1";
    }
}
