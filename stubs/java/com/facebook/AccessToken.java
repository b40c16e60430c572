// Stand-in for com.facebook.AccessToken: the token of a logged-in user; nobody is logged in here.
package com.facebook;

public final class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
