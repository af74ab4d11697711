/*
 * Gson target for a response whose data key holds a list of shop entries. Each entry has contact,
 * location, social-link, rating and timestamp values, mostly kept as raw strings. The galleries,
 * services, reviews and working-hours fields point to classes that declare no fields here. Gson
 * creates an instance for each such JSON object it finds but copies none of its keys.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProviderShopData {

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list.
     */
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data{
        /**
         * Has no SerializedName, so with Gson's default naming it is filled only from a key
         * spelled soft. Otherwise it stays null until code assigns it.
         */
        public String soft;

        @SerializedName("user_id")
        public String user_id;
        @SerializedName("id")
        public String id;
        /**
         * An int, so a missing key gives 0 and a non-numeric value makes the Gson parse throw.
         */
        @SerializedName("notifyCount")
        public int notifyCount;
        @SerializedName("email")
        public String email;
        @SerializedName("name")
        public String name;
        @SerializedName("image")
        public String image;
        @SerializedName("rating")
        public String rating;
        @SerializedName("ratingCount")
        public int ratingCount;
        @SerializedName("chat")
        public String chat;
        @SerializedName("recommend")
        public String recommend;
        /**
         * fav is an int here but a String in ShopData.Data, so code that reads it cannot be shared
         * between the two classes.
         */
        @SerializedName("fav")
        public int fav;
        @SerializedName("website")
        public String website;
        @SerializedName("address")
        public String address;
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
        @SerializedName("phone1")
        public String phone1;
        @SerializedName("phone2")
        public String phone2;
        @SerializedName("phone3")
        public String phone3;
        @SerializedName("desc")
        public String desc;
        @SerializedName("sub_cat")
        public String sub_cat;
        @SerializedName("facebook")
        public String facebook;
        @SerializedName("instagram")
        public String instagram;
        @SerializedName("snapchat")
        public String snapchat;
        @SerializedName("twitter")
        public String twitter;
        @SerializedName("youtube")
        public String youtube;
        @SerializedName("gallery_image")
        public String gallery_image;
        @SerializedName("modified")
        public String modified;
        @SerializedName("created")
        public String created;
        @SerializedName("galleries")
        public ArrayList<Galleries> galleries;
        @SerializedName("services")
        public ArrayList<Services> services;
        @SerializedName("total_views")
        public String total_views;
        @SerializedName("reviews")
        public ArrayList<Reviews> reviews;
        @SerializedName("workingHours")
        public WorkingHours workingHours;
        @SerializedName("open")
        public String open;
        @SerializedName("online")
        public String online;

}
    /**
     * These empty types share names with the nested types of ShopData, which do declare fields.
     * They are separate classes and cannot be used in place of each other.
     */
    public static class Services {
    }
    public static class Galleries {
    }
    public static class Reviews {
    }
    public static class WorkingHours{
    }
}
