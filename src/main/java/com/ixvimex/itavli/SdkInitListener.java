/*
 * Sets the shared myApp.adsReady flag once the AppLovin SDK reports that it has finished
 * initializing.
 */
package com.ixvimex.itavli;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

class SdkInitListener implements AppLovinSdk.SdkInitializationListener {
    private final baseApp application;

    SdkInitListener(baseApp app) {
        this.application = app;
    }

    @Override
    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        myApp.adsReady = true;
    }
}
