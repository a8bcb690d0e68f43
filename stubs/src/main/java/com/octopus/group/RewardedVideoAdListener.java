// Stand-in for the Octopus ad SDK (com.octopus.group): the rewarded video listener the project implements.
package com.octopus.group;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdShown();

    void onRewardedVideoAdClosed();

    void onRewarded();

    void onRewardedVideoClick();
}
