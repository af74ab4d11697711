// Stand-in for com.facebook.FacebookSdk (Facebook sign-in service, not reachable here): nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
