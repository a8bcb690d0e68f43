/*
 * Most listener methods only append their own name to events, so tests can compare whole call
 * sequences. A few also keep what they receive for later checks: reportError stores the code and
 * parsed JSON, reportEvent keeps the provider so a test can call getResult, and the feed
 * onAdLoaded keeps the delivered list. The overloads of onAdLoaded, onAdExposure, onAdClick and
 * onAdClose record the same name, so a sequence does not reveal which overload ran.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the caller of the WindMill, FnMobi and AdSdk adapters: the strategy callback and every ad listener they
 * report to, recording each call by name in order.
 */
class WmFnTestCallbacks implements AdCallback2, FullScreenAdCallback, InterstitialAdCallback, AdEventCallback,
        SplashAdCallback, FeedAdCallback {
    /**
     * Tests read this list on the test thread after draining the main looper.
     */
    final List<String> events = new ArrayList<>();
    /** What isValid answers: false refuses a loaded result. */
    boolean valid = true;
    /**
     * Holds the provider from the latest reportEvent of any kind, and is null until one arrives.
     */
    AdResultProvider ready;
    /**
     * errorCode and errorJson hold only the latest reportError, with 0 and null before any error.
     */
    int errorCode;
    JSONObject errorJson;
    List<FnFlowData> feed;

    @Override
    public void reportError(String channelId, String sourceKey, String appId, String adId, int code, String json,
                            boolean flag, AdBean bean) {
        // The name is recorded before parsing. JSON that org.json cannot parse fails the test,
        // with the raw text as the message, instead of leaving a stale errorJson.
        events.add("reportError " + code);
        errorCode = code;
        try {
            errorJson = new JSONObject(json);
        } catch (JSONException e) {
            throw new AssertionError(json, e);
        }
    }

    @Override
    public boolean isValid(String channelId, String sourceKey, String appId, String adId) {
        // isValid and isRequestValid both answer from the same flag, so one switch refuses both
        // checks.
        return valid;
    }

    @Override
    public boolean isRequestValid(String channelId, String sourceKey, String appId, String adId) {
        return valid;
    }

    @Override
    public void reportEvent(AdResultProvider source, AdStatus.AdEventKind kind, long value, String channelId,
                            String sourceKey, String appId, String adId) {
        // The kind's string form goes into the name, as in "reportEvent IS_READ".
        events.add("reportEvent " + kind);
        ready = source;
    }

    @Override
    public void onBidPrice(int ecpm, String sourceKey, AdBean bean, AdBiddingBase loader) {
        events.add("onBidPrice");
    }

    @Override
    public AdConfig getConfig() {
        // A new AdConfig is returned on every call, so no state is shared between callers.
        return new AdConfig(1, -1, -1, 0);
    }

    @Override
    public void onAdRequest(AdBean adBean) {
        events.add("onAdRequest");
    }

    @Override
    public void onAdLoaded(AdBean adBean) {
        events.add("onAdLoaded");
    }

    @Override
    public void onAdExposure(AdBean adBean) {
        events.add("onAdExposure");
    }

    @Override
    public void onAdShow(AdBean adBean) {
        events.add("onAdShow");
    }

    @Override
    public void onVideoStart(AdBean adBean) {
        events.add("onVideoStart");
    }

    @Override
    public void onAdClick(AdBean adBean) {
        events.add("onAdClick");
    }

    @Override
    public void onAdClose(AdBean adBean) {
        events.add("onAdClose");
    }

    @Override
    public void onAdOpened(AdBean adBean) {
        events.add("onAdOpened");
    }

    @Override
    public void onAdReward(AdBean adBean) {
        events.add("onAdReward");
    }

    @Override
    public void onVideoComplete(AdBean adBean) {
        events.add("onVideoComplete");
    }

    @Override
    public void onVideoCached(AdBean adBean) {
        events.add("onVideoCached");
    }

    @Override
    public void onSkip(AdBean adBean) {
        events.add("onSkip");
    }

    @Override
    public void onAdLoaded(List<FnFlowData> data, AdBean adBean) {
        events.add("onAdLoaded");
        // Keeps the list as passed, so the test sees exactly the items the loader delivered.
        feed = data;
    }

    @Override
    public void onAdExposure(FnFlowData data, AdBean adBean) {
        events.add("onAdExposure");
    }

    @Override
    public void onAdClick(FnFlowData data, AdBean adBean) {
        events.add("onAdClick");
    }

    @Override
    public void onAdClose(FnFlowData data, AdBean adBean) {
        events.add("onAdClose");
    }

    @Override
    public void onError(String adId, int code, String message) {
        // Code and message are joined into one entry, which WmFnErrorPathsTest compares word for
        // word.
        events.add("onError " + code + " " + message);
    }
}
