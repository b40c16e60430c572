// Stand-in for com.facebook.FacebookSdk: no Facebook service is reached here; nobody is logged in.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void setClientToken(String clientToken) {
    }

    public static void sdkInitialize(Context context) {
    }
}
