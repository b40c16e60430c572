// Stand-in for io.branch.referral.c, a class of the Branch deep-linking SDK under its shrunk name:
// its two static calls (u(), then F(Context) with the application) have nothing to set up here.
package io.branch.referral;

import android.content.Context;

public class c {
    private c() {
    }

    public static void u() {
    }

    public static void F(Context context) {
    }
}
