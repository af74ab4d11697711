/*
 * Gson target for a response whose 'data' key is a JSON array of notification records. Each record
 * is flat String fields, with a shop's id, name and image carried inline.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationData {
    /**
     * An array is expected here, unlike CustomerSubTwoData's object, so a 'data' value sent as a
     * JSON object makes the parse throw.
     */
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;
        @SerializedName("type")
        public String type;
        /**
         * users, type and status are raw text, and no parsing into lists or enums happens here.
         */
        @SerializedName("users")
        public String users;
        @SerializedName("status")
        public String status;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("shop_name")
        public String shop_name;
        @SerializedName("shop_image")
        public String shop_image;
    }
}
