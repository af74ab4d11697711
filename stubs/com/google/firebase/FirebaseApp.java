// Stand-in for com.google.firebase.FirebaseApp: gives the other Firebase stand-ins the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    /**
     * Always answers, where the library throws if no app was initialized.
     */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
