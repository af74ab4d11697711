/*
 * Gson target for a list of video entries. Only id and video_url map from annotated JSON keys.
 * soft, shopId, vId and the two flags stay at null or false unless code sets them or the JSON uses
 * their exact names.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VEdioData {
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data{
        public String soft;


        @SerializedName("id")
        public String id;
        @SerializedName("video_url")
        public String video_url;

        public String shopId;
        public String vId;
    public boolean isCheck;

        public boolean isshow;
    }
}
