/*
 * Callbacks of the default splash ad; MainActivity ends the splash on onAdClosed or onAdError.
 */
package com.torvolio.ad.advertising.defaultAd.SplashAd;

/**
 * 默认开屏广告的回调，SplashAd 把广告库的回调一一转到这里
 */
public interface FnSplashAdListener {
    void onAdClosed();

    void onAdClick();

    void onAdShow();

    void onAdLoaded();

    void onAdError(int code, String message);
}
