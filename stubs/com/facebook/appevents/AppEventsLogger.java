// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook app analytics): logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
