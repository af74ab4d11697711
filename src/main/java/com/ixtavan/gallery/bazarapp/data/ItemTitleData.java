/*
 * Gson target for a 'data' object carrying two arrays of objects, 'item_title' and 'AutoCorrect',
 * where each element keeps only its title_ku text.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemTitleData {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("item_title")
        public ArrayList<titleItem> titleItem;
        /**
         * Key matching is case-sensitive, so an 'autocorrect' key would leave this list null.
         */
        @SerializedName("AutoCorrect")
        public ArrayList<AutoCorrect> AutoCorrectWords;

    }

    public static class titleItem {
        @SerializedName("title_ku")
        public String title_ku;
    }

    public static class AutoCorrect {
        @SerializedName("title_ku")
        public String title_ku;

    }
}
