/*
 * Gson target for a filtered shop list: each Data entry is one shop with contact details,
 * location, a distance string, status strings and nested working hours, services, galleries and
 * reviews. WorkingHours, Services and Reviews declare no fields, so Gson ignores every key inside
 * those objects; for the object only its presence survives, and for the two lists only the element
 * count. Galleries keeps image, price and currency.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CustomerFilterShopsData {


    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String desc;

        @SerializedName("address")
        public String address;

        @SerializedName("lat")
        public String lat;

        @SerializedName("lng")
        public String lng;

        /**
         * distance arrives in the reply as text; sorting it as strings would put "10" before "9",
         * so it must be parsed first.
         */
        @SerializedName("distance")
        public String distance;

        @SerializedName("website")
        public String website;

        @SerializedName("phone1")
        public String phone1;

        @SerializedName("phone2")
        public String phone2;

        @SerializedName("phone3")
        public String phone3;

        @SerializedName("email")
        public String email;

        @SerializedName("facebook")
        public String facebook;

        @SerializedName("instagram")
        public String instagram;

        @SerializedName("twitter")
        public String twitter;

        @SerializedName("snapchat")
        public String snapchat;

        @SerializedName("image")
        public String image;

        @SerializedName("rating")
        public String rating;

        /**
         * ratingCount, notifyCount and fav are int and default to 0 when missing, while the other
         * numeric-looking values are strings.
         */
        @SerializedName("ratingCount")
        public int ratingCount;

        @SerializedName("recommend")
        public String recommend;

        @SerializedName("online")
        public String online;

        @SerializedName("chat")
        public String chat;

        @SerializedName("open")
        public String open;

        @SerializedName("total_views")
        public String total_views;

        @SerializedName("user_id")
        public String user_id;

        @SerializedName("sub_cat")
        public String sub_cat;

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;

        @SerializedName("notifyCount")
        public int notifyCount;

        @SerializedName("fav")
        public int fav;
        /**
         * No annotation, so soft and ownID below are filled only from keys with those exact names,
         * and otherwise stay null.
         */
        public String soft;


        @SerializedName("workingHours")
        public WorkingHours workingHours;

        @SerializedName("services")
        public ArrayList<Services> services;

        @SerializedName("galleries")
        public ArrayList<Galleries> galleries;

        @SerializedName("reviews")
        public ArrayList<Reviews> reviews;
        public String ownID;
    }

    /**
     * Empty body: a workingHours object parses to a bare instance, or to null if the key is
     * absent.
     */
    public static class WorkingHours {

    }

    public static class Services {

    }

    public static class Galleries {

        @SerializedName("image")
        public String image;

        @SerializedName("price")
        public String price;

        @SerializedName("currency")
        public String currency;
    }

    public static class Reviews {

    }
}
