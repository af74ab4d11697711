/*
 * Gson target for an album list reply: each Data entry pairs one Album header with its Gallery
 * items, and each level carries a boolean isCheck that starts false. shopID, shopData and soft
 * have no annotation, so Gson fills them only from keys spelled exactly like the field names, and
 * otherwise they stay null.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumData {


    @SerializedName("data")
    public ArrayList<AlbumData.Data> data;

    public String shopID;

    public String shopData;

    @SerializedName("mesg")
    public String mesg;

    public static class Data {

        @SerializedName("album")
        public AlbumData.Album album;

        @SerializedName("gallery")
        public ArrayList<AlbumData.Gallery> gallery;

        public String soft;

        public boolean isCheck;

    }

    public static class Gallery {

        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("image")
        public String image;

        @SerializedName("currency")
        public String currency;

        /**
         * Price and currency arrive as separate strings, so any arithmetic or formatting needs
         * parsing by the caller.
         */
        @SerializedName("price")
        public String price;


        /**
         * Declares two booleans in one statement, and both stay false after parsing unless the
         * JSON carries keys named isCheck or isshow.
         */
        public boolean isCheck,isshow;


    }

    public static class Album {

        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("title_ar")
        public String title_ar;

        @SerializedName("title_en")
        public String title_en;

        @SerializedName("title_ku")
        public String title_ku;

        /**
         * The key is spelled descripition to match the JSON field exactly, and changing the
         * spelling here would stop Gson filling it.
         */
        @SerializedName("descripition")
        public String descripition;

        @SerializedName("descripition_ar")
        public String descripition_ar;

        @SerializedName("descripition_en")
        public String descripition_en;

        @SerializedName("descripition_ku")
        public String descripition_ku;

        @SerializedName("shop_id")
        public String shop_id;

        @SerializedName("image")
        public String image;

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;


        public boolean isCheck;


    }


}
