// Stand-in for com.facebook.login.LoginManager: a login always succeeds as the stand-in user, which tests choose with setTestUser.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String userId = "100000000000001", userName = "Test User", userEmail = "test.user@example.com";
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests: the Facebook account the next login returns. */
    public static void setTestUser(String id, String name, String email) {
        userId = id;
        userName = name;
        userEmail = email;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Always posts success with the preset test user and ignores the activity and permissions. The
     * SDK shows a login screen, which can be cancelled or fail.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final AccessToken token = new AccessToken(userId, userName, userEmail);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /**
     * Does nothing here, while the SDK's logOut clears the current access token.
     */
    public void logOut() {
    }
}
