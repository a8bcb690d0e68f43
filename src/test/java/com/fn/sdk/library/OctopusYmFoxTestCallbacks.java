/*
 * Records what the Octopus, Ym and FoxADX adapters send back, so tests can check both order and
 * content. One object serves as the request host and as every listener. Both validity checks
 * always pass. Only an IS_READ event stores its source in ready, for the test to show the ad as
 * the host would. Feed loads keep their items list in items.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the request host and the app's listener for the Octopus, Ym and FoxADX adapter tests:
 * every event lands in {@link #events} in order; errors as "error:outer:inner".
 */
class OctopusYmFoxTestCallbacks implements AdCallbackHost, SplashAdCallback, InterstitialAdCallback,
        AdEventCallback, FeedAdCallback {

    final List<String> events = new ArrayList<>();
    /** The preloaded ad the adapter reported ready, for the test to show as the host would. */
    AdResultProvider ready;
    /**
     * The list from the latest feed load, replaced on each load.
     */
    List<FnFlowData> items;

    @Override
    public void reportError(String channelId, String sourceKey, String appId, String adId, int code,
                            String errorJson, boolean flag, AdBean bean) {
        try {
            // getInt throws when the error JSON has no "code", so a missing inner code fails the
            // test. For code 107 with {"code":123} the event is "error:107:123".
            events.add("error:" + code + ":" + new JSONObject(errorJson).getInt("code"));
        } catch (JSONException e) {
            throw new AssertionError(errorJson, e);
        }
    }

    @Override
    public boolean isValid(String channelId, String sourceKey, String appId, String adId) {
        return true;
    }

    @Override
    public boolean isRequestValid(String channelId, String sourceKey, String appId, String adId) {
        return true;
    }

    @Override
    public void reportEvent(AdResultProvider source, AdStatus.AdEventKind kind, long value, String channelId,
                            String sourceKey, String appId, String adId) {
        // Every kind is recorded, e.g. "ready:IS_READ", but ready changes only for IS_READ.
        events.add("ready:" + kind);
        if (kind == AdStatus.AdEventKind.IS_READ) {
            ready = source;
        }
    }

    @Override
    public void onBidPrice(int ecpm, String sourceKey, AdBean bean, AdBiddingBase loader) {
        events.add("bid:" + ecpm);
    }

    @Override
    public AdConfig getConfig() {
        return new AdConfig(1, 0, 0, 0);
    }

    @Override
    public void onAdRequest(AdBean adBean) {
        events.add("request");
    }

    @Override
    public void onAdLoaded(AdBean adBean) {
        events.add("loaded");
    }

    @Override
    public void onAdExposure(AdBean adBean) {
        events.add("exposure");
    }

    @Override
    public void onAdClick(AdBean adBean) {
        events.add("click");
    }

    @Override
    public void onAdClose(AdBean adBean) {
        events.add("close");
    }

    @Override
    public void onAdOpened(AdBean adBean) {
        events.add("opened");
    }

    @Override
    public void onVideoCached(AdBean adBean) {
        events.add("cached");
    }

    @Override
    public void onAdShow(AdBean adBean) {
        events.add("show");
    }

    @Override
    public void onAdReward(AdBean adBean) {
        events.add("reward");
    }

    @Override
    public void onVideoComplete(AdBean adBean) {
        events.add("complete");
    }

    /**
     * Feed loads record the same "loaded" as single-ad loads, and item events below reuse
     * "exposure", "click" and "close". The events list alone cannot tell feed from single-ad
     * calls.
     */
    @Override
    public void onAdLoaded(List<FnFlowData> data, AdBean adBean) {
        items = data;
        events.add("loaded");
    }

    @Override
    public void onAdExposure(FnFlowData data, AdBean adBean) {
        events.add("exposure");
    }

    @Override
    public void onAdClick(FnFlowData data, AdBean adBean) {
        events.add("click");
    }

    @Override
    public void onAdClose(FnFlowData data, AdBean adBean) {
        events.add("close");
    }

    @Override
    public void onError(String adId, int code, String message) {
        // Feed item errors get their own "feedError:" prefix so they cannot be mistaken for host
        // errors or clicks.
        events.add("feedError:" + code);
    }
}
