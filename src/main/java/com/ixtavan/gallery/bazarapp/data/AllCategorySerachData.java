/*
 * Gson target for a combined search reply whose data object holds three result lists: categories,
 * subcategories and shops. Each shop entry nests its weekly working hours, an owner summary, and
 * lists of services, reviews and gallery items, so one parse yields everything needed to show a
 * shop. Almost every value, including ids, coordinates, ratings and counts, is typed String; only
 * notifyCount, fav and ratingCount on DataShop are int, which Gson leaves at 0 when the key is
 * absent.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllCategorySerachData {


    @SerializedName("data")
    public Data data;

    /**
     * Any of the three lists is null when its key is missing from the reply, so readers must check
     * before iterating.
     */
    public static class Data {
        @SerializedName("dataCat")
        public ArrayList<DataCat> dataCat;

        @SerializedName("dataSubCat")
        public ArrayList<DataSubCat> dataSubCat;

        @SerializedName("dataShop")
        public ArrayList<DataShop> dataShop;
    }

    /**
     * Top-level category with a default name, one name per language variant, an image reference
     * and timestamps.
     */
    public static class DataCat {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("name_en")
        public String name_en;

        @SerializedName("name_ar")
        public String name_ar;

        @SerializedName("name_ku")
        public String name_ku;

        @SerializedName("image")
        public String image;

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;

    }

    /**
     * Subcategory row; its counters notifyCount, shop_count and shop_views arrive as strings and
     * need parsing before any arithmetic.
     */
    public static class DataSubCat {
        @SerializedName("id")
        public String id;

        @SerializedName("category_id")
        public String category_id;

        @SerializedName("name")
        public String name;

        @SerializedName("name_en")
        public String name_en;

        @SerializedName("name_ar")
        public String name_ar;

        @SerializedName("name_ku")
        public String name_ku;

        /**
         * keyword and keyboard are mapped as two separate keys, and each is filled only from its
         * own JSON key.
         */
        @SerializedName("keyword")
        public String keyword;

        @SerializedName("keyboard")
        public String keyboard;

        @SerializedName("image")
        public String image;

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;

        /**
         * Here notifyCount is a String, unlike the int of the same key in DataShop, so code
         * sharing logic between the two must convert.
         */
        @SerializedName("notifyCount")
        public String notifyCount;

        @SerializedName("shop_count")
        public String shop_count;

        @SerializedName("shop_views")
        public String shop_views;

    }

    /**
     * Full shop record: contact fields, social links, location, status strings and the nested
     * objects below, all filled from one JSON object.
     */
    public static class DataShop {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("cat_id")
        public String cat_id;

        @SerializedName("sub_cat")
        public String sub_cat;

        @SerializedName("desc")
        public String desc;

        @SerializedName("address")
        public String address;

        /**
         * Coordinates stay as text; Double.parseDouble is needed before map or distance use, and
         * it throws on null or non-numeric values.
         */
        @SerializedName("lat")
        public String lat;

        @SerializedName("lng")
        public String lng;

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

        @SerializedName("youtube")
        public String youtube;

        @SerializedName("snapchat")
        public String snapchat;

        @SerializedName("image")
        public String image;

        /**
         * rating is text while ratingCount below is an int, so any average display mixes a parsed
         * value with a native number.
         */
        @SerializedName("rating")
        public String rating;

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

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;

        @SerializedName("gallery_image")
        public String gallery_image;

        /**
         * These int fields keep 0 when the key is missing, so a real 0 cannot be told apart from
         * an absent value.
         */
        @SerializedName("notifyCount")
        public int notifyCount;

        @SerializedName("fav")
        public int fav;

        @SerializedName("ratingCount")
        public int ratingCount;


        /**
         * Nested objects and lists are null when the reply omits them.
         */
        @SerializedName("workingHours")
        public WorkingHours workingHours;

        @SerializedName("shopOwners")
        public ShopOwners shopOwners;

        @SerializedName("services")
        public List<Services> services;

        @SerializedName("reviews")
        public List<Reviews> reviews;

        @SerializedName("galleries")
        public List<Galleries> galleries;


    }

    /**
     * One row per shop with a from/to string pair for each weekday; the time format is whatever
     * the reply sends, so parsing rules belong to the caller.
     */
    public static class WorkingHours {

        @SerializedName("id")
        public String id;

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

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;
    }

    /**
     * Owner summary nested inside a shop: id, display name and image.
     */
    public static class ShopOwners {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("image")
        public String image;
    }

    /**
     * Review with its own rating string, comment and timestamps, plus a name and image carried in
     * the same object, so displaying it needs no second lookup.
     */
    public static class Reviews {
        @SerializedName("id")
        public String id;

        @SerializedName("shop_id")
        public String shop_id;

        @SerializedName("user_id")
        public String user_id;

        @SerializedName("rating")
        public String rating;

        @SerializedName("comment")
        public String comment;

        @SerializedName("created")
        public String created;

        @SerializedName("time")
        public String time;

        @SerializedName("name")
        public String name;
        @SerializedName("image")
        public String image;

    }

    /**
     * Minimal service entry: only id, name and image are mapped, and other keys in each element
     * are ignored.
     */
    public static class Services {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("image")
        public String image;
    }

    /**
     * Gallery item with price and currency as separate strings.
     */
    public static class Galleries {

        @SerializedName("id")
        public String id;

        @SerializedName("image")
        public String image;

        @SerializedName("desc")
        public String desc;

        @SerializedName("price")
        public String price;

        @SerializedName("currency")
        public String currency;
    }


}
