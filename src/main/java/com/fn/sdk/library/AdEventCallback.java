package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

/** Reward video events. onAdExposure is the impression, onAdShow the start of play. */
public interface AdEventCallback extends AdListener {
    void onAdRequest(AdBean adBean);

    void onAdLoaded(AdBean adBean);

    void onAdExposure(AdBean adBean);

    void onAdShow(AdBean adBean);

    void onAdClick(AdBean adBean);

    void onAdClose(AdBean adBean);

    void onAdReward(AdBean adBean);

    void onVideoComplete(AdBean adBean);

    void onVideoCached(AdBean adBean);
}
