// Stand-in for com.github.javiersantos.appupdater.AppUpdater (asks the store for a newer version): it never finds one.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private final Context context;
    private boolean showAppUpdated;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * The source is ignored and no store is asked.
     */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    /**
     * Ignored: the up-to-date notice is always a dialog, whatever display the library is told to
     * use.
     */
    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public AppUpdater showAppUpdated(Boolean showAppUpdated) {
        this.showAppUpdated = showAppUpdated;
        return this;
    }

    /** No update is found; with showAppUpdated(true) a dialog says so. */
    public void start() {
        if (!showAppUpdated) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("No update available!")
                        .setMessage("You have the latest version available.")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
