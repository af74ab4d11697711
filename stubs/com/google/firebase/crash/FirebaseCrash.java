// Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting, not served by
// the registries): log() writes to logcat instead of a crash report.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void log(String message) {
        Log.d("FirebaseCrash", message);
    }
}
