/*
 * Gson target for a list of entries, each with an id, coordinates, a phone number, and address and
 * location text.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RequestOwnerData {
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data{
        @SerializedName("id")
        public String id;
        @SerializedName("lat")
        public String lat;
        @SerializedName("lng")
        public String lng;
        @SerializedName("phone_no")
        public String phone_no;
        /**
         * Each text value comes in an unsuffixed form plus _en, _ku and _ar forms. Gson fills each
         * one on its own, so a missing variant is null while the others may still be set.
         */
        @SerializedName("address")
        public String address;
        @SerializedName("address_en")
        public String address_en;
        @SerializedName("address_ku")
        public String address_ku;
        @SerializedName("address_ar")
        public String address_ar;
        @SerializedName("location")
        public String location;
        @SerializedName("location_en")
        public String location_en;
        @SerializedName("location_ku")
        public String location_ku;
        @SerializedName("location_ar")
        public String location_ar;
    }
}
