// Stand-in for com.google.android.gms.analytics.Tracker: sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }

    /**
     * Unlike Google Analytics, this reports no uncaught exceptions.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
