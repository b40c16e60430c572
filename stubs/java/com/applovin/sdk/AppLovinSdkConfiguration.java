// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration: what an initialised SDK reports; the
// code reads nothing of it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
