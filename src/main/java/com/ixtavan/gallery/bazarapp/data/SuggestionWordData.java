/*
 * Gson target for a list of suggestion entries, each holding a single word string.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SuggestionWordData {
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data{
        @SerializedName("word")
        public String word;
    }
}
