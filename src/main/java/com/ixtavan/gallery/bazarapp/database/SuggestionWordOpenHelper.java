/*
 * Opens Suggestions.sqlite through SQLiteAssetHelper, which copies the prepackaged database out of
 * the app's assets on first use, at schema version 1.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.Context;
import android.support.annotation.Nullable;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class SuggestionWordOpenHelper extends SQLiteAssetHelper {
    public static final String DATABASE_NAME = "Suggestions.sqlite";

    public SuggestionWordOpenHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null,  1);
    }
}
