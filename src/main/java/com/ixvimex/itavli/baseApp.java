/*
 * Application class that installs MultiDex, sets up a Google Analytics tracker, fills in the ad
 * unit IDs and starts the AppLovin SDK with MAX mediation when the process starts. SdkInitListener
 * raises the ads-ready flag once that start finishes.
 */
package com.ixvimex.itavli;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class baseApp extends myApp {
	
	public static Tracker tracker2;
	public static GoogleAnalytics analytics;
	
	public static void configureAds() {
		maxBannerAdUnitId = "YOUR_AD_UNIT_ID_1";
		maxRewardedAdUnitId = "YOUR_AD_UNIT_ID_2";
		interstitialAdUnitId = "YOUR_AD_UNIT_ID_3";
		adMobRectangleAdUnitId = "ca-app-pub-0000000000000000/0000000000";
		    
		// Screens taller than 1080 px get an offset of 90 and the rest get 50, so a height of
		// exactly 1080 gets 50.
		if (screenHeight > 1080)
			landscapeOffset = 90;
		else
			landscapeOffset = 50;
    }
	

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes held in secondary dex files
        // can load.
        MultiDex.install(this);
    }
    
	@Override
    public void onCreate() {
        super.onCreate();

        // The number indicates how long (in seconds) to wait after the app goes into the background before sending.
        analytics = GoogleAnalytics.getInstance(this);
        // 1800 seconds is half an hour between local dispatches.
        analytics.setLocalDispatchPeriod(1800);

        tracker2 = analytics.newTracker("UA-00000000-0"); // Replace with actual tracker/property Id
        tracker2.enableExceptionReporting(true);
        tracker2.enableAutoActivityTracking(true);
        
        configureAds();

        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new SdkInitListener(this) );
        
    }
}
