/*
 * Gson target for a registration response: a status string, a message and one data object holding
 * the account's profile and device fields.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

public class RegisterData {
    /**
     * The status is kept as raw text; nothing here turns it into a boolean or enum.
     */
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
    }}
