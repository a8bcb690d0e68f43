/*
 * Callbacks for ads that load as a list of FnDrawData; after the load, each click, exposure and
 * video start, pause, resume or completion names the item it concerns along with the request's
 * AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface DrawEventListener extends AdListener {
    void onAdRequest(AdBean adBean);

    void onAdLoaded(List<FnDrawData> data, AdBean adBean);

    void onAdClick(FnDrawData data, AdBean adBean);

    void onAdExposure(FnDrawData data, AdBean adBean);

    void onVideoStart(FnDrawData data, AdBean adBean);

    void onVideoPause(FnDrawData data, AdBean adBean);

    void onVideoResume(FnDrawData data, AdBean adBean);

    void onVideoComplete(FnDrawData data, AdBean adBean);
}
