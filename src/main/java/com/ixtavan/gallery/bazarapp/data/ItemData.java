/*
 * Gson target for a response whose 'data' object holds two arrays: 'item_data' parsed into
 * DataItem and 'shop_data' parsed into DataShop. Items and shops are linked only by value, through
 * an item's shop_id and shop_name strings, with no object reference between the lists. Each item
 * also carries its own list of extra images.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ItemData {
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * The Java name dataItem differs from the JSON key item_data. The annotation fixes the
         * key, so renaming the field does not change what is read, and a missing key leaves the
         * list null.
         */
        @SerializedName("item_data")
        public ArrayList<DataItem> dataItem;
        @SerializedName("shop_data")
        public ArrayList<DataShop> dataShop;

    }

    public static class DataItem {

        @SerializedName("id")
        public String id;
        /**
         * Titles and descriptions come in three variants suffixed _ar, _en and _ku. Each is a
         * separate key and may be null on its own, and nothing here chooses among them.
         */
        @SerializedName("title_ar")
        public String title_ar;
        @SerializedName("title_en")
        public String title_en;
        @SerializedName("title_ku")
        public String title_ku;

        @SerializedName("desc_ar")
        public String desc_ar;
        @SerializedName("desc_en")
        public String desc_en;
        @SerializedName("desc_ku")
        public String desc_ku;
        /**
         * priority is text, so sorting by it as a String orders "10" before "2".
         */
        @SerializedName("priority")
        public String priority;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("shop_name")
        public String shop_name;
        @SerializedName("album_id")
        public String album_id;
        @SerializedName("image")
        public String image;
        @SerializedName("phone1")
        public String phone1;
        @SerializedName("phone2")
        public String phone2;
        @SerializedName("phone3")
        public String phone3;


        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;

        @SerializedName("currency")
        public String currency;
        @SerializedName("price")
        public String price;

        /**
         * Each element must be an object with an 'image' key, so an item's images arrive as a list
         * of wrappers rather than plain strings. A JSON array of bare strings here makes the parse
         * throw.
         */
        @SerializedName("item_image")
        public ArrayList<ItemImage> itemImage;

    }

    public static class ItemImage {
        @SerializedName("image")
        public String OtherImages;
    }

    /**
     * Shop record from 'shop_data'. It reuses the nested Reviews, Galleries, WorkingHours,
     * ShopOwners and Services types of AllCategorySerachData, so edits to those classes change
     * what this parse keeps.
     */
    public static class DataShop {
        @SerializedName("id")
        public String id;
        @SerializedName("gallery_image")
        public String gallery_image;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("sub_cat")
        public String sub_cat;
        @SerializedName("cat_id")
        public String cat_id;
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
        @SerializedName("website")
        public String website;
        @SerializedName("recommend")
        public String recommend;
        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;
        /**
         * fav is an int. A missing or null value leaves 0, and a non-integer string makes the
         * parse throw.
         */
        @SerializedName("fav")
        public int fav;
        /**
         * Declared as List, which Gson fills with an ArrayList.
         */
        @SerializedName("reviews")
        public List<AllCategorySerachData.Reviews> reviews;
        @SerializedName("notifyCount")
        public int notifyCount;
        @SerializedName("galleries")
        public List<AllCategorySerachData.Galleries> galleries;
        @SerializedName("workingHours")
        public AllCategorySerachData.WorkingHours workingHours;
        @SerializedName("shopOwners")
        public AllCategorySerachData.ShopOwners shopOwners;
        @SerializedName("services")
        public List<AllCategorySerachData.Services> services;
        @SerializedName("youtube")
        public String youtube;

    }

}
