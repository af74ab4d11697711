/*
 * Gson model of a server reply whose "data" array holds entries of an id and a name, both kept as
 * strings.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchData {
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }
}
