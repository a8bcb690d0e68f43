/*
 * Callbacks for ads loaded as a list of FnFlowData; exposure, click and close name the item, while
 * onError reports by ad id, code and message instead of an AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.List;

public interface FeedAdCallback extends AdListener {
    void onAdRequest(AdBean adBean);

    void onAdLoaded(List<FnFlowData> data, AdBean adBean);

    void onAdExposure(FnFlowData data, AdBean adBean);

    void onAdClick(FnFlowData data, AdBean adBean);

    void onAdClose(FnFlowData data, AdBean adBean);

    void onError(String adId, int code, String message);
}
