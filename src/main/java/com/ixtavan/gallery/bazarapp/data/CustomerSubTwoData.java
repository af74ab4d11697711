/*
 * Holds the parsed form of a JSON response whose 'data' object carries four listing arrays:
 * recommended, recent_changed, top_rated and near_by. Gson fills these classes by reflection. Each
 * array has its own entry class and its own copies of the gallery, working-hours, review and
 * service classes, with identical fields in every copy. Objects from one section therefore cannot
 * be put into another section's fields without copying. The classes hold no logic. Gson builds
 * each one with its implicit no-arg constructor and sets the public fields whose keys appear in
 * the JSON, leaving every other field null, 0 or false and skipping unknown keys.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root object for the top-level JSON. Only its 'data' key is kept, and any other top-level key is
 * skipped.
 */
public class CustomerSubTwoData {
    /**
     * Null when the response has no 'data' key or sends null for it, so callers must check it
     * before reading the four lists.
     */
    @SerializedName("data")
    public Data data;

    /**
     * Holds one list per section. The lists are independent, and nothing here links an entry in
     * one list to an entry with the same id in another.
     */
    public static class Data {
        /**
         * Each list key is optional. A missing key leaves its list null rather than empty, while
         * an empty JSON array gives an empty ArrayList.
         */
        @SerializedName("recommended")
        public ArrayList<Recommended> recommended;
        @SerializedName("recent_changed")
        public ArrayList<Recent_changed> recent_changed;
        @SerializedName("top_rated")
        public ArrayList<Top_rated> top_rated;
        /**
         * near_by elements parse into Near_by, whose keys match Recent_changed one for one,
         * including soft and distance.
         */
        @SerializedName("near_by")
        public ArrayList<Near_by> near_by;
    }


    /**
     * Entry of the 'recommended' array. Every scalar except ratingCount and notifyCount is a
     * String, so values such as lat, lng, rating and total_views reach callers as text. Gson
     * accepts a JSON number for a String field and stores its text, so 4.5 becomes "4.5".
     */
    public static class Recommended {
        @SerializedName("id")
        public String id;
        @SerializedName("service_id")
        public String service_id;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("cat_id")
        public String cat_id;
        /**
         * The key is 'subCat_id' in mixed case, unlike the snake_case keys around it. Gson matches
         * keys exactly, so a 'subcat_id' key would not fill this field.
         */
        @SerializedName("subCat_id")
        public String subCat_id;
        @SerializedName("image")
        public String image;
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
        /**
         * lat and lng keep the raw text from the JSON. Empty or non-numeric values are stored
         * unchanged, so any caller that parses them has to handle that case.
         */
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
        @SerializedName("address")
        public String address;
        /**
         * Three separate phone slots. Any of them is null when its key is missing, and no order or
         * fallback between them is applied here.
         */
        @SerializedName("phone1")
        public String phone1;
        @SerializedName("phone2")
        public String phone2;
        @SerializedName("phone3")
        public String phone3;
        @SerializedName("instagram")
        public String instagram;
        @SerializedName("twitter")
        public String twitter;
        @SerializedName("facebook")
        public String facebook;
        @SerializedName("snapchat")
        public String snapchat;
        @SerializedName("chat")
        public String chat;
        @SerializedName("online")
        public String online;
        /**
         * rating is a String while ratingCount is an int, so an average like "3.5" travels as text
         * next to a count parsed to a number.
         */
        @SerializedName("rating")
        public String rating;
        /**
         * Gson reads a JSON number, or a quoted integer such as "12", into this int. Text like
         * "abc" makes the whole parse throw, and a missing or null value leaves 0.
         */
        @SerializedName("ratingCount")
        public int ratingCount;
        @SerializedName("total_views")
        public String total_views;
        /**
         * Kept as a String, like online and recommend. A JSON true arrives as the text "true" and
         * a 1 as "1", so callers compare text rather than read a boolean.
         */
        @SerializedName("open")
        public String open;
        @SerializedName("email")
        public String email;
        @SerializedName("website_url")
        public String website_url;
        @SerializedName("recommend")
        public String recommend;
        /**
         * created and modified are stored unparsed, and no date format is checked here.
         */
        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;
        @SerializedName("sub_cat")
        public String sub_cat;
        @SerializedName("website")
        public String website;
        /**
         * Reviews declares no fields, so each review object is read and its contents dropped. Only
         * the count survives: an array of two review objects gives reviews.size() == 2.
         */
        @SerializedName("reviews")
        public ArrayList<Reviews> reviews;
        /**
         * As with ratingCount, a missing or null value leaves 0.
         */
        @SerializedName("notifyCount")
        public int notifyCount;
        public String soft;
        /**
         * Each gallery element is an object reduced to image, price and currency, all kept as
         * text. Other keys in the element are ignored.
         */
        @SerializedName("galleries")
        public ArrayList<Galleries> galleries;
        /**
         * A single object, not a list. It is null if the entry has no 'workingHours' key.
         */
        @SerializedName("workingHours")
        public WorkingHours workingHours;
        /**
         * Services declares no fields, so only the number of service objects is kept. Recommended
         * declares no distance field, so a 'distance' key in a recommended entry is dropped.
         */
        @SerializedName("services")
        public ArrayList<Services> services;
    }

    /**
     * With no fields, Gson keeps nothing from a review object. Each array element must still be a
     * JSON object, because a string or number in its place makes the parse throw.
     */
    public static class Reviews {
    }

    public static class Galleries {
        @SerializedName("image")
        public String image;
        /**
         * price and currency are separate Strings, and nothing here joins or validates them.
         */
        @SerializedName("price")
        public String price;
        @SerializedName("currency")
        public String currency;
    }

    /**
     * Opening hours as a from/to pair per weekday, each kept as raw time text. shop_id ties these
     * hours to a listing by value only.
     */
    public static class WorkingHours {
        @SerializedName("id")
        public String id;
        @SerializedName("shop_id")
        public String shop_id;
        /**
         * A day without hours arrives as null or as whatever text is sent. Nothing here checks
         * that from comes before to.
         */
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
     * Like Reviews, a fieldless type, so a services array yields only its length.
     */
    public static class Services {
    }

    /**
     * Entry of 'recent_changed'. Its fields are those of Recommended plus distance, but its nested
     * types are separate classes. A Recent_changed cannot be stored in a Recommended list or
     * passed to code typed for Recommended.
     */
    public static class Recent_changed {
        @SerializedName("id")
        public String id;
        @SerializedName("service_id")
        public String service_id;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("cat_id")
        public String cat_id;
        @SerializedName("subCat_id")
        public String subCat_id;
        @SerializedName("image")
        public String image;
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
        @SerializedName("address")
        public String address;
        @SerializedName("phone1")
        public String phone1;
        @SerializedName("phone2")
        public String phone2;
        @SerializedName("phone3")
        public String phone3;
        @SerializedName("instagram")
        public String instagram;
        @SerializedName("twitter")
        public String twitter;
        @SerializedName("facebook")
        public String facebook;
        @SerializedName("snapchat")
        public String snapchat;
        @SerializedName("chat")
        public String chat;
        @SerializedName("online")
        public String online;
        @SerializedName("rating")
        public String rating;
        @SerializedName("ratingCount")
        public int ratingCount;
        @SerializedName("total_views")
        public String total_views;
        @SerializedName("open")
        public String open;
        @SerializedName("email")
        public String email;
        @SerializedName("website_url")
        public String website_url;
        @SerializedName("recommend")
        public String recommend;
        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;
        @SerializedName("sub_cat")
        public String sub_cat;
        @SerializedName("website")
        public String website;
        /**
         * The element type Recent_changedReviews is its own empty class, so code that counts
         * reviews across sections must handle each list type separately.
         */
        @SerializedName("reviews")
        public ArrayList<Recent_changedReviews> reviews;
        @SerializedName("notifyCount")
        public int notifyCount;
        public String soft;
        @SerializedName("galleries")
        public ArrayList<Recent_changedGalleries> galleries;
        @SerializedName("workingHours")
        public Recent_changedWorkingHours workingHours;
        @SerializedName("services")
        public ArrayList<Recent_changedServices> services;
        /**
         * distance is kept as the text received and is null when the key is absent.
         */
        @SerializedName("distance")
        public String distance;
    }

    public static class Recent_changedReviews {
    }

    public static class Recent_changedGalleries {
        @SerializedName("image")
        public String image;
        @SerializedName("price")
        public String price;
        @SerializedName("currency")
        public String currency;
    }

    /**
     * Field-for-field copy of WorkingHours. A change to the working-hours keys has to be made in
     * all four copies for every section to keep reading the same keys.
     */
    public static class Recent_changedWorkingHours {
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

    public static class Recent_changedServices {
    }

    /**
     * Entry of 'top_rated'. Unlike the other three entry classes it declares no soft field, so a
     * 'soft' key inside a top-rated entry is dropped. It does carry distance.
     */
    public static class Top_rated {
        @SerializedName("id")
        public String id;
        @SerializedName("service_id")
        public String service_id;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("cat_id")
        public String cat_id;
        @SerializedName("subCat_id")
        public String subCat_id;
        @SerializedName("image")
        public String image;
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
        @SerializedName("address")
        public String address;
        @SerializedName("phone1")
        public String phone1;
        @SerializedName("phone2")
        public String phone2;
        @SerializedName("phone3")
        public String phone3;
        @SerializedName("instagram")
        public String instagram;
        @SerializedName("twitter")
        public String twitter;
        @SerializedName("facebook")
        public String facebook;
        @SerializedName("snapchat")
        public String snapchat;
        @SerializedName("chat")
        public String chat;
        @SerializedName("online")
        public String online;
        @SerializedName("rating")
        public String rating;
        @SerializedName("ratingCount")
        public int ratingCount;
        @SerializedName("total_views")
        public String total_views;
        @SerializedName("open")
        public String open;
        @SerializedName("email")
        public String email;
        @SerializedName("website_url")
        public String website_url;
        @SerializedName("recommend")
        public String recommend;
        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;
        @SerializedName("sub_cat")
        public String sub_cat;
        @SerializedName("website")
        public String website;
        @SerializedName("reviews")
        public ArrayList<Top_ratedReviews> reviews;
        @SerializedName("notifyCount")
        public int notifyCount;
        @SerializedName("galleries")
        public ArrayList<Top_ratedGalleries> galleries;
        @SerializedName("workingHours")
        public Top_ratedWorkingHours workingHours;
        @SerializedName("services")
        public ArrayList<Top_ratedServices> services;
        @SerializedName("distance")
        public String distance;
    }

    public static class Top_ratedReviews {
    }

    public static class Top_ratedGalleries {
        @SerializedName("image")
        public String image;
        @SerializedName("price")
        public String price;
        @SerializedName("currency")
        public String currency;
    }

    public static class Top_ratedWorkingHours {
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

    public static class Top_ratedServices {
    }

    /**
     * Entry of 'near_by'. Its keys match Recent_changed, yet the two are distinct types, so
     * converting one to the other means copying each field.
     */
    public static class Near_by {
        @SerializedName("id")
        public String id;
        @SerializedName("service_id")
        public String service_id;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("cat_id")
        public String cat_id;
        @SerializedName("subCat_id")
        public String subCat_id;
        @SerializedName("image")
        public String image;
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
        @SerializedName("address")
        public String address;
        @SerializedName("phone1")
        public String phone1;
        @SerializedName("phone2")
        public String phone2;
        @SerializedName("phone3")
        public String phone3;
        @SerializedName("instagram")
        public String instagram;
        @SerializedName("twitter")
        public String twitter;
        @SerializedName("facebook")
        public String facebook;
        @SerializedName("snapchat")
        public String snapchat;
        @SerializedName("chat")
        public String chat;
        @SerializedName("online")
        public String online;
        @SerializedName("rating")
        public String rating;
        @SerializedName("ratingCount")
        public int ratingCount;
        @SerializedName("total_views")
        public String total_views;
        @SerializedName("open")
        public String open;
        @SerializedName("email")
        public String email;
        @SerializedName("website_url")
        public String website_url;
        @SerializedName("recommend")
        public String recommend;
        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;
        @SerializedName("sub_cat")
        public String sub_cat;
        @SerializedName("website")
        public String website;
        @SerializedName("reviews")
        public ArrayList<Near_byReviews> reviews;
        @SerializedName("notifyCount")
        public int notifyCount;
        public String soft;
        @SerializedName("galleries")
        public ArrayList<Near_byGalleries> galleries;
        @SerializedName("workingHours")
        public Near_byWorkingHours workingHours;
        @SerializedName("services")
        public ArrayList<Near_byServices> services;
        /**
         * Kept as text, so ordering near-by entries by distance needs parsing first. Comparing the
         * Strings directly puts "10" before "9".
         */
        @SerializedName("distance")
        public String distance;
    }

    public static class Near_byReviews {
    }

    public static class Near_byGalleries {
        @SerializedName("image")
        public String image;
        @SerializedName("price")
        public String price;
        @SerializedName("currency")
        public String currency;
    }

    public static class Near_byWorkingHours {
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

    public static class Near_byServices {
    }

}
