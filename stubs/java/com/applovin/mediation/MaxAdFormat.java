// Stand-in for com.applovin.mediation.MaxAdFormat: the banner format and its adaptive size (50 dp
// high on a phone, 90 dp on a tablet of 600 dp or more).
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    private MaxAdFormat() {
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        boolean tablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        return new AppLovinSdkUtils.Size(widthDp, tablet ? 90 : 50);
    }
}
