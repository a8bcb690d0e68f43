// Stand-in for the Octopus ad SDK (com.octopus.group): the interstitial listener the project implements.
package com.octopus.group;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailed(int errorCode);

    void onAdClosed();

    void onAdClick();
}
