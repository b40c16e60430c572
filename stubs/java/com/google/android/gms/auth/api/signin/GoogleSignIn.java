// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn: nobody is ever signed in here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Always null; the real method returns any signed-in account.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
