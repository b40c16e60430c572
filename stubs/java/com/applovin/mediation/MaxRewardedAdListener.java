// Stand-in for com.applovin.mediation.MaxRewardedAdListener: a rewarded ad's listener.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
