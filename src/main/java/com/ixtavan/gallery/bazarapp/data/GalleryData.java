/*
 * Gson target for a response whose 'data' key is a JSON array of gallery items. Each item's keyed
 * fields are copied in as text.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryData {
    @SerializedName("data")
    public ArrayList<GalleryData.Data> data;

    public static class Data {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("image")
        public String image;
        @SerializedName("price")
        public String price;
        @SerializedName("currency")
        public String currency;
        public boolean isCheck;
        public boolean isshow;

    }
}
