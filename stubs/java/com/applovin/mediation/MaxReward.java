// Stand-in for com.applovin.mediation.MaxReward: the reward of a watched rewarded ad (none is ever shown here).
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();
}
