/*
 * Callbacks for an ad that loads FnCpuData, with separate ad and content click and impression
 * events, each impression given a string, plus Lp content status as a map and Lp exit, all
 * carrying the AdBean.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.Map;

public interface CpuAdCallback extends AdListener {
    void onAdRequest(AdBean adBean);

    void onAdClick(AdBean adBean);

    void onAdImpression(AdBean adBean, String impression);

    void onAdLoaded(AdBean adBean, FnCpuData data);

    void onContentClick(AdBean adBean);

    void onContentImpression(AdBean adBean, String impression);

    void onLpContentStatus(AdBean adBean, Map<String, Object> status);

    void onExitLp(AdBean adBean);
}
