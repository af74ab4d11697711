// Stand-in for com.facebook.login.widget.LoginButton: a button that logs in through the stand-in LoginManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = Collections.emptyList();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        // Every click logs in with the read permissions; the SDK button instead offers to log out
        // when a user is already logged in.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                LoginManager.getInstance().logInWithReadPermissions((Activity) c, permissions);
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
