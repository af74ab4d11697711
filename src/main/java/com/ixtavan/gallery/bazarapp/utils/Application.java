/*
 * Keeps a static handle on the running Application, set in onCreate, so code without a Context can
 * reach it. The handle is null until onCreate has run.
 */
package com.ixtavan.gallery.bazarapp.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;

/**
 * The app process; gives the drawer menus the app's font.
 */
public class Application extends android.app.Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void applyFontToMenuItem(MenuItem mi) {
        SpannableString title = new SpannableString(mi.getTitle());
        // The span covers the whole title, and INCLUSIVE_INCLUSIVE makes it also cover text later
        // inserted at either end.
        title.setSpan(new TypefaceSpan("sans-serif"), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(title);
    }
}
