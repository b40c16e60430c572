// Stand-in for com.applovin.mediation.ads.MaxRewardedAd: one per ad unit; no ad ever loads, so
// loadAd reports a failure ("No fill") to the listener on the main thread, and isReady stays false.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxRewardedAdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onAdLoadFailed(adUnitId, new MaxError("No fill")));
        }
    }

    public boolean isReady() {
        return false;
    }

    /** With no ad loaded, showing fails. */
    public void showAd() {
        if (listener != null) listener.onAdDisplayFailed(null, new MaxError("No ad is ready"));
    }
}
