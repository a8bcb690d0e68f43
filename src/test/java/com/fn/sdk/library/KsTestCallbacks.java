/*
 * Records everything the Kuaishou adapters send back, so tests can check order and content. It
 * stands in for the strategy host and for every listener kind. start builds the adapter for one
 * kind and wires this object in twice: once as the host and once, through setAdCallback, as the
 * listener. Plain listener calls go into events as their names, and feed items go into feed.
 * reportError calls go into reports, and the last reportEvent source is kept in ready. The valid
 * flag lets a test make both validity checks fail.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the strategy host and every Kuaishou listener for the tests, recording what reaches them,
 * and starts each Kuaishou adapter as its caller does: the callback first, then the call order.
 */
class KsTestCallbacks implements AdCallbackHost, FeedAdCallback, FullScreenAdCallback,
        InterstitialAdCallback, AdEventCallback, SplashAdCallback {

    /**
     * The five kinds start knows by name; any string that matches no case, like "splash", falls to
     * the default branch and builds a splash loader.
     */
    static final String[] KINDS = {"feed", "fullscreen", "interstitial", "reward", "splash"};

    /**
     * One reportError call as the test sees it, with errorJson already parsed into a JSONObject.
     */
    record Report(int code, String sourceKey, JSONObject error, boolean flag) {
    }

    /**
     * Listener and host calls in arrival order, such as "onAdRequest", "reportEvent:IS_READ",
     * "onAdLoaded:2" or "onError:107".
     */
    final List<String> events = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<FnFlowData> feed = new ArrayList<>();
    /**
     * Source of the latest reportEvent of any kind; each later call overwrites it.
     */
    AdResultProvider ready;
    /**
     * Returned by both isValid and isRequestValid, so setting it false turns down every validity
     * check.
     */
    boolean valid = true;

    /**
     * Builds the loader, passes cb as both host and listener, initialises, then loads. The source
     * key is "src-" plus the kind, e.g. "src-reward". Feed, fullscreen and interstitial take the
     * bean's app id and call loadAd. Reward and splash take its channel name and call requestAd.
     * Splash is the only kind that gets the container. Fullscreen initialises through initAdApi,
     * the rest through initLoadManager.
     */
    static void start(String kind, Activity activity, ViewGroup container, AdBean bean, KsTestCallbacks cb) {
        String pkg = "com.kwad.sdk";
        String source = "src-" + kind;
        switch (kind) {
            case "feed":
                new KsFeedAdLoader(activity, "KsFeed", bean.getAppId(), pkg, source, bean, 2, cb).setAdCallback(cb).initLoadManager().loadAd();
                break;
            case "fullscreen":
                new KsFullScreenVideoLoader(activity, "KsFullScreen", bean.getAppId(), pkg, source, bean, cb).setAdCallback(cb).initAdApi().loadAd();
                break;
            case "interstitial":
                new KsInterstitialAdLoader(activity, "KsInterstitial", bean.getAppId(), pkg, source, bean, cb).setAdCallback(cb).initLoadManager().loadAd();
                break;
            case "reward":
                new RewardVideoLoader(activity, "KsReward", bean.getChannelName(), pkg, source, bean, cb).setAdCallback(cb).initLoadManager().requestAd();
                break;
            default:
                new SplashLoader(activity, "KsSplash", bean.getChannelName(), pkg, container, source, bean, cb).setAdCallback(cb).initLoadManager().requestAd();
        }
    }

    @Override
    public void reportError(String channelId, String sourceKey, String appId, String adId, int code, String errorJson, boolean flag, AdBean bean) {
        // Malformed error JSON fails the test at once with an AssertionError carrying the raw
        // string, rather than passing unnoticed.
        try {
            reports.add(new Report(code, sourceKey, new JSONObject(errorJson), flag));
        } catch (JSONException e) {
            throw new AssertionError(errorJson, e);
        }
    }

    @Override
    public boolean isValid(String channelId, String sourceKey, String appId, String adId) {
        return valid;
    }

    @Override
    public boolean isRequestValid(String channelId, String sourceKey, String appId, String adId) {
        return valid;
    }

    @Override
    public void reportEvent(AdResultProvider source, AdStatus.AdEventKind kind, long value, String channelId, String sourceKey, String appId, String adId) {
        events.add("reportEvent:" + kind);
        // Any event kind replaces ready, not only a ready event, so ready holds whatever was
        // reported last.
        ready = source;
    }

    @Override
    public void onBidPrice(int ecpm, String sourceKey, AdBean bean, AdBiddingBase loader) {
        events.add("onBidPrice");
    }

    @Override
    public AdConfig getConfig() {
        return new AdConfig(2, 320, 0, 0);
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
    public void onVideoCached(AdBean adBean) {
        events.add("onVideoCached");
    }

    @Override
    public void onVideoStart(AdBean adBean) {
        events.add("onVideoStart");
    }

    @Override
    public void onVideoComplete(AdBean adBean) {
        events.add("onVideoComplete");
    }

    @Override
    public void onSkip(AdBean adBean) {
        events.add("onSkip");
    }

    @Override
    public void onAdShow(AdBean adBean) {
        events.add("onAdShow");
    }

    @Override
    public void onAdReward(AdBean adBean) {
        events.add("onAdReward");
    }

    /**
     * Records the list size, e.g. "onAdLoaded:2" for two items, and appends the items to feed so a
     * test can drive them afterwards.
     */
    @Override
    public void onAdLoaded(List<FnFlowData> data, AdBean adBean) {
        events.add("onAdLoaded:" + data.size());
        feed.addAll(data);
    }

    /**
     * Item events carry the item's position after "#", e.g. "onAdExposure#1", so tests can tell
     * items apart.
     */
    @Override
    public void onAdExposure(FnFlowData data, AdBean adBean) {
        events.add("onAdExposure#" + data.getPosition());
    }

    @Override
    public void onAdClick(FnFlowData data, AdBean adBean) {
        events.add("onAdClick#" + data.getPosition());
    }

    @Override
    public void onAdClose(FnFlowData data, AdBean adBean) {
        events.add("onAdClose#" + data.getPosition());
    }

    @Override
    public void onError(String adId, int code, String message) {
        // Only the code is recorded; the ad id and message are dropped.
        events.add("onError:" + code);
    }
}
