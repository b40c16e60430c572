// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount: a signed-in Google
// account; none exists here, as nobody is ever signed in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
