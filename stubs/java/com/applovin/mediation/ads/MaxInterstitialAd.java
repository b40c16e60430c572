// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd: no ad ever loads; loadAd reports a
// failure ("No fill") to the listener on the main thread, and isReady stays false.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxAdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onAdLoadFailed(adUnitId, new MaxError("No fill")));
        }
    }

    public boolean isReady() {
        return false;
    }

    /** With no ad loaded, showing fails. */
    public void showAd(Activity activity) {
        if (listener != null) listener.onAdDisplayFailed(null, new MaxError("No ad is ready"));
    }
}
