/*
 * Gson target for a single shop detail response. Its data key holds one Data object rather than a
 * list, with profile, contact, location, social-link and rating fields, plus nested shop owner,
 * services, galleries, reviews and working-hours objects. Nearly every value is a raw string, so
 * numbers, coordinates and times must be parsed by whoever reads them. Only notifyCount and
 * ratingCount are ints. A key missing from the JSON leaves its field null or 0.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShopData {

    @SerializedName("data")
    public Data data;


    public static class Data {

        /**
         * shopData and soft have no SerializedName, so with Gson's default naming only keys
         * spelled exactly that way fill them. Otherwise they stay null until code assigns them.
         */
        public String shopData;
        public String soft;

    @SerializedName("user_id")
    public String user_id;
        @SerializedName("id")
        public String id;
        /**
         * An int: a missing key gives 0, and a non-numeric value makes the Gson parse throw.
         */
        @SerializedName("notifyCount")
        public int notifyCount;
        @SerializedName("cover_image")
        public String cover_image;
        @SerializedName("email")
        public String email;
        @SerializedName("cat_id")
        public String cat_id;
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
         * A String here, while ProviderShopData.Data declares fav as an int.
         */
        @SerializedName("fav")
        public String fav;
        @SerializedName("website")
        public String website;
        @SerializedName("address")
        public String address;
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
        /**
         * Each phone slot has a matching owner string. The two are parsed separately, so a number
         * can be present with its owner null, or the reverse.
         */
        @SerializedName("phone1")
        public String phone1;
        @SerializedName("phone1owner")
        public String phone1owner;
        @SerializedName("phone2")
        public String phone2;
        @SerializedName("phone2owner")
        public String phone2owner;
        @SerializedName("phone3")
        public String phone3;
        @SerializedName("phone3owner")
        public String phone3owner;
        @SerializedName("desc")
        public String desc;
        @SerializedName("sub_cat")
        public String sub_cat;
        @SerializedName("facebook")
        public String facebook;
        @SerializedName("instagram")
        public String instagram;
        @SerializedName("google")
        public String google;
        @SerializedName("snapchat")
        public String snapchat;
        @SerializedName("twitter")
        public String twitter;
        @SerializedName("youtube")
        public String youtube;
        @SerializedName("gallery_image")
        public String gallery_image;
        @SerializedName("vimeo")
        public String vimeo;
        @SerializedName("modified")
        public String modified;
        @SerializedName("created")
        public String created;
        /**
         * Each list is null when its key is absent and empty for an empty JSON array; code that
         * iterates them needs to handle both cases.
         */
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
        /**
         * A single object, not a list, so a JSON array under shopOwners makes the Gson parse
         * throw.
         */
        @SerializedName("shopOwners")
        public ShopOwners shopOwners;
}

public static class ShopOwners{
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
}

public static class Services{
    @SerializedName("id")
    public String id;
    @SerializedName("image")
    public String image;
    @SerializedName("name")
    public String name;
    @SerializedName("desc")
    public String desc;
}

/**
 * Holds a from and a to string for each of the seven days, along with the shop_id it arrives with.
 * Times stay in the server's text format, and a missing day leaves both of its fields null.
 */
public static class WorkingHours{
    @SerializedName("id")
    public String id;
    @SerializedName("modified")
    public String modified;
    @SerializedName("created")
    public String created;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("monday_from")
    public String monday_from;
    @SerializedName("monday_to")
    public String monday_to;
    @SerializedName("tuesday_from")
    public String tuesday_from;
    @SerializedName("tuesday_to")
    public String tuesday_to;
    @SerializedName("wednesday_from")
    public String wednesday_from;
    @SerializedName("wednesday_to")
    public String wednesday_to;
    @SerializedName("thursday_from")
    public String thursday_from;
    @SerializedName("thursday_to")
    public String thursday_to;
    @SerializedName("friday_from")
    public String friday_from;
    @SerializedName("friday_to")
    public String friday_to;
    @SerializedName("saturday_from")
    public String saturday_from;
    @SerializedName("saturday_to")
    public String saturday_to;
    @SerializedName("sunday_from")
    public String sunday_from;
    @SerializedName("sunday_to")
    public String sunday_to;
}

/**
 * Both rating and time arrive as text, so sorting or averaging reviews needs parsing first.
 */
public static class Reviews{
    @SerializedName("id")
    public String id;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("image")
    public String image;
    @SerializedName("time")
    public String time;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("name")
    public String name;
    @SerializedName("comment")
    public String comment;
    @SerializedName("rating")
    public String rating;
}

/**
 * Price and currency arrive as separate strings and are not combined here.
 */
public static class Galleries{
    @SerializedName("id")
    public String id;
    @SerializedName("price")
    public String price;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("image")
    public String image;
    @SerializedName("currency")
    public String currency;
}



}
