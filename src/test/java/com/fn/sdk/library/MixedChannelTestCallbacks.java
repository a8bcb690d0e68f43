/*
 * Records what the Pangle, AnyThink, Wannuosili and CloudCode adapters send back, in order, so
 * tests can check both. One object serves as both the request host and the app listener. Listener
 * calls go into events by name, and errors go in as "error outer/inner". Draw items are also kept
 * in drawData, and the latest reported source in readyAd. Both validity checks always pass, so
 * every request goes ahead.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the request host and the app's listener for the Pangle, AnyThink, Wannuosili and CloudCode
 * adapter tests, writing down what reaches them in order.
 */
class MixedChannelTestCallbacks implements AdCallbackHost, SplashAdCallback, InterstitialAdCallback,
        AdEventCallback, BannerEventListener, DrawEventListener {
    final List<String> events = new ArrayList<>();
    final List<FnDrawData> drawData = new ArrayList<>();
    /**
     * Source of the latest reportEvent of any kind, for a test that shows a preloaded ad itself.
     */
    AdResultProvider readyAd;
    /**
     * Parsed JSON of the latest error, kept so tests can read fields such as "message".
     */
    JSONObject lastError;

    static Activity activity() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // before any adapter uses it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The newest view over the activity's content, where full-screen ads open. */
    static View topContentView(Activity activity) {
        // Full-screen ads open by adding a view to the content frame. The last child is the most
        // recent one, and with no children getChildAt(-1) returns null.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Override
    public void reportError(String channelId, String sourceKey, String appId, String adId, int code,
                            String errorJson, boolean flag, AdBean bean) {
        try {
            lastError = new JSONObject(errorJson);
        } catch (JSONException e) {
            throw new AssertionError(errorJson, e);
        }
        // reportError with code 107 and {"code":40006} records "error 107/40006". optInt gives 0
        // when the JSON has no "code", so a missing inner code shows as "/0" instead of failing.
        events.add("error " + code + "/" + lastError.optInt("code"));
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
        readyAd = source;
        // Recorded as "ready " plus the kind, e.g. "ready IS_READ".
        events.add("ready " + kind);
    }

    @Override
    public void onBidPrice(int ecpm, String sourceKey, AdBean bean, AdBiddingBase loader) {
        events.add("bid " + ecpm);
    }

    @Override
    public AdConfig getConfig() {
        return new AdConfig(1, 0, 0, 0);
    }

    @Override public void onAdRequest(AdBean adBean) { events.add("onAdRequest"); }
    @Override public void onAdLoaded(AdBean adBean) { events.add("onAdLoaded"); }
    @Override public void onAdExposure(AdBean adBean) { events.add("onAdExposure"); }
    @Override public void onAdShow(AdBean adBean) { events.add("onAdShow"); }
    @Override public void onAdClick(AdBean adBean) { events.add("onAdClick"); }
    @Override public void onAdClose(AdBean adBean) { events.add("onAdClose"); }
    @Override public void onAdReward(AdBean adBean) { events.add("onAdReward"); }
    @Override public void onVideoComplete(AdBean adBean) { events.add("onVideoComplete"); }
    @Override public void onVideoCached(AdBean adBean) { events.add("onVideoCached"); }
    @Override public void onAdOpened(AdBean adBean) { events.add("onAdOpened"); }

    /**
     * Items are appended, not replaced, so a second load in the same test adds to the first; the
     * event carries the count, e.g. "onAdLoaded 2".
     */
    @Override
    public void onAdLoaded(List<FnDrawData> data, AdBean adBean) {
        drawData.addAll(data);
        events.add("onAdLoaded " + data.size());
    }

    /**
     * Draw item events end with the item's position, e.g. "onVideoStart 1", so per-item order can
     * be checked across several items.
     */
    @Override public void onAdClick(FnDrawData data, AdBean adBean) { events.add("onAdClick " + data.getPosition()); }
    @Override public void onAdExposure(FnDrawData data, AdBean adBean) { events.add("onAdExposure " + data.getPosition()); }
    @Override public void onVideoStart(FnDrawData data, AdBean adBean) { events.add("onVideoStart " + data.getPosition()); }
    @Override public void onVideoPause(FnDrawData data, AdBean adBean) { events.add("onVideoPause " + data.getPosition()); }
    @Override public void onVideoResume(FnDrawData data, AdBean adBean) { events.add("onVideoResume " + data.getPosition()); }
    @Override public void onVideoComplete(FnDrawData data, AdBean adBean) { events.add("onVideoComplete " + data.getPosition()); }
}
