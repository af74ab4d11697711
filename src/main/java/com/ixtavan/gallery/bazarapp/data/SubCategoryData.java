/*
 * Gson target for a list of subcategory entries with a name, image, parent category id, keyword
 * and shop counts.
 */
package com.ixtavan.gallery.bazarapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubCategoryData {
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data{
        public String soft;


                @SerializedName("id")
                public String id;
                @SerializedName("notifyCount")
                public int notifyCount;
                @SerializedName("name")
                public String name;
                @SerializedName("image")
                public String image;
                @SerializedName("category_id")
                public String category_id;
                /**
                 * Gson fills this from the JSON key keyword; the field name differs, so code must
                 * read keyboard.
                 */
                @SerializedName("keyword")
                public String keyboard;
            /**
             * shop_count is an int but shop_views is a String, so only the count can be used as a
             * number without parsing.
             */
            @SerializedName("shop_count")
            public int shop_count;
            @SerializedName("shop_views")
            public String shop_views;
    }
}
