// Stand-in for com.facebook.AccessToken: names the stand-in Facebook user that signed in.
package com.facebook;

public class AccessToken {
    private final String userId;
    final String name, email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }
}
