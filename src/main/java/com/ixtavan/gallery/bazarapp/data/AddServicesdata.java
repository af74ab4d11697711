/*
 * Gson target for a list reply: the top-level data array becomes Data entries, each holding one
 * service's id, name in several language variants, image, description and timestamps, plus a
 * message string.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AddServicesdata {

    @SerializedName("data")
    public ArrayList<Data> data;

    @SerializedName("mesg")
    public String mesg;

    /**
     * Each array element is mapped field by field, and any key missing from the JSON leaves the
     * matching String null.
     */
    public static class Data {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("name_ar")
        public String name_ar;

        @SerializedName("name_en")
        public String name_en;

        @SerializedName("name_ku")
        public String name_ku;

        @SerializedName("image")
        public String image;

        @SerializedName("desc")
        public String desc;

        @SerializedName("desc_id")
        public String desc_id;

        @SerializedName("created")
        public String created;

        @SerializedName("modified")
        public String modified;

        //extra
        public boolean isCheck;

    }
}
