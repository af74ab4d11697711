/*
 * Gson target for a user response: a status string, a message and one data object with the user's
 * profile, device and settings values.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

public class UserData {
    @SerializedName("response")
    public String response;
    @SerializedName("mesg")
    public String mesg;
    @SerializedName("data")
    public Data data;

    public static class Data{
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("email")
        public String email;
        @SerializedName("city")
        public String city;
        @SerializedName("phone")
        public String phone;
        @SerializedName("password")
        public String password;
        @SerializedName("image")
        public String image;
        @SerializedName("deviceToken")
        public String deviceToken;
        @SerializedName("deviceType")
        public String deviceType;
        @SerializedName("userType")
        public String userType;
        @SerializedName("lang")
        public String lang;
        /**
         * notifyCount is a String here, while other Data classes declare it as an int, so it needs
         * parsing before any arithmetic.
         */
        @SerializedName("notifyCount")
        public String notifyCount;
        @SerializedName("notify_status")
        public String notify_status;
        /**
         * otp_verify and notify_status arrive as text and are not converted to booleans here.
         */
        @SerializedName("otp_verify")
        public String otp_verify;


    }
}
