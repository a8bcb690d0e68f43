/*
 * Events of an interstitial ad, each reported with its AdBean: request, load, exposure, click,
 * close, opening and video caching.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public interface InterstitialAdCallback extends AdListener {
    void onAdRequest(AdBean adBean);

    void onAdLoaded(AdBean adBean);

    void onAdExposure(AdBean adBean);

    void onAdClick(AdBean adBean);

    void onAdClose(AdBean adBean);

    void onAdOpened(AdBean adBean);

    void onVideoCached(AdBean adBean);
}
