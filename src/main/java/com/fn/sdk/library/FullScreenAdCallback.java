/*
 * Events of a full-screen ad, each reported with its AdBean: request, load, exposure, click,
 * close, and video start, completion and skip.
 */
package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

public interface FullScreenAdCallback extends AdListener {
    void onAdRequest(AdBean adBean);

    void onAdLoaded(AdBean adBean);

    void onAdExposure(AdBean adBean);

    void onVideoStart(AdBean adBean);

    void onAdClick(AdBean adBean);

    void onAdClose(AdBean adBean);

    void onVideoComplete(AdBean adBean);

    void onSkip(AdBean adBean);
}
