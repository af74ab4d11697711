package com.ixtavan.gallery.bazarapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings. An unset String reads as "", an unset boolean as false and an
 * unset int as 0.
 */
public class PrefStore {
    private static final String PREF_NAME = "bazar_store";
    private final SharedPreferences pref;

    public PrefStore(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return pref.getString(key, def);
    }

    /**
     * A null value removes the key, so it reads back as the default.
     */
    public void saveString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }
}
