// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient: nobody is signed in, so
// signing out and revoking access have nothing to undo. The sign-in intent asks for a sign-in
// screen that no app here answers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public void signOut() {
    }

    public void revokeAccess() {
    }
}
