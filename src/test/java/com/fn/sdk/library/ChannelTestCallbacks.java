/*
 * Records every host and listener call as a string in one list, so tests can assert the exact
 * order and content of what an adapter reports. One instance serves as request host (errors,
 * validity, ready events, bids, config) and as splash, interstitial, event, full-screen and banner
 * listener. interstitial(), feed() and draw() return narrower listeners that write to the same
 * list. Tests clear events between phases and set valid or config to steer the adapter.
 */
package com.fn.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The request host and the listeners the GDT, F5 and Qumeng tests hand in, as the runtime would:
 * every call is written to events ("error 107 {json}", "bid 123", "onAdLoaded", "loaded 1,2", ...).
 */
public class ChannelTestCallbacks implements AdCallbackHost, SplashAdCallback, InterstitialAdCallback,
        AdEventCallback, FullScreenAdCallback, BannerEventListener {

    /**
     * Shared by this object and every listener it returns, and never cleared here, so a test must
     * clear it between phases.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * The answer to both validity checks: true by default, and a test sets it false to make the
     * host refuse results.
     */
    public boolean valid = true;
    /**
     * getConfig() returns this unchanged, so a test may replace it before the adapter reads it.
     */
    public AdConfig config = new AdConfig(2, 320, 180, 0);

    /**
     * The label is "label-" plus the channel id and the last field is empty; for example,
     * bean("4", "1105", "7020391") gets the label "label-4".
     */
    public static AdBean bean(String channelId, String appId, String adId) {
        return new AdBean(channelId, "label-" + channelId, appId, adId, "");
    }

    /** Asserts an "error ..." event: the outer code and the error JSON's code and message. */
    public static void assertError(String event, int code, int jsonCode, String message) throws Exception {
        // The space after the code keeps 105 from matching an event for 1050, and the rest of the
        // event must parse as a JSON object.
        assertTrue(event, event.startsWith("error " + code + " "));
        JSONObject json = new JSONObject(event.substring(("error " + code + " ").length()));
        assertEquals(jsonCode, json.getInt("code"));
        // A substring match, so callers pass only the part they care about, such as a class name.
        assertTrue(json.getString("message"), json.getString("message").contains(message));
    }

    /** The view with this tag on the activity's screen, or null. */
    public static View find(Activity activity, String tag) {
        // Searches the whole decor view, so it also finds views an adapter adds outside any
        // container the test made.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Override
    public void reportError(String channelId, String sourceKey, String appId, String adId, int code, String errorJson, boolean flag, AdBean bean) {
        // Keeps only the code and the JSON and drops the ids, flag and bean, giving events such as
        // "error 107 {...}".
        events.add("error " + code + " " + errorJson);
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
        events.add("ready " + kind);
    }

    @Override
    public void onBidPrice(int ecpm, String sourceKey, AdBean bean, AdBiddingBase loader) {
        // Written as "bid 123"; GdtAdaptersTest checks this form with a regex.
        events.add("bid " + ecpm);
    }

    @Override
    public AdConfig getConfig() {
        return config;
    }

    /**
     * Each listener call is written as its bare method name, and the bean is ignored.
     */
    @Override public void onAdRequest(AdBean bean) { events.add("onAdRequest"); }
    @Override public void onAdLoaded(AdBean bean) { events.add("onAdLoaded"); }
    @Override public void onAdExposure(AdBean bean) { events.add("onAdExposure"); }
    @Override public void onAdClick(AdBean bean) { events.add("onAdClick"); }
    @Override public void onAdClose(AdBean bean) { events.add("onAdClose"); }
    @Override public void onAdOpened(AdBean bean) { events.add("onAdOpened"); }
    @Override public void onVideoCached(AdBean bean) { events.add("onVideoCached"); }
    @Override public void onAdShow(AdBean bean) { events.add("onAdShow"); }
    @Override public void onAdReward(AdBean bean) { events.add("onAdReward"); }
    @Override public void onVideoComplete(AdBean bean) { events.add("onVideoComplete"); }
    @Override public void onVideoStart(AdBean bean) { events.add("onVideoStart"); }
    @Override public void onSkip(AdBean bean) { events.add("onSkip"); }

    /** This recorder as an interstitial listener only, so AdChannelLoader picks the interstitial entry point. */
    public InterstitialAdCallback interstitial() {
        // A separate object that implements InterstitialAdCallback alone, so a type check on it
        // does not also see the splash or full-screen interfaces; it writes to the same events
        // list.
        return new InterstitialAdCallback() {
            @Override public void onAdRequest(AdBean bean) { events.add("onAdRequest"); }
            @Override public void onAdLoaded(AdBean bean) { events.add("onAdLoaded"); }
            @Override public void onAdExposure(AdBean bean) { events.add("onAdExposure"); }
            @Override public void onAdClick(AdBean bean) { events.add("onAdClick"); }
            @Override public void onAdClose(AdBean bean) { events.add("onAdClose"); }
            @Override public void onAdOpened(AdBean bean) { events.add("onAdOpened"); }
            @Override public void onVideoCached(AdBean bean) { events.add("onVideoCached"); }
        };
    }

    /** A feed listener writing "loaded" with the items' positions, and the item events. */
    public FeedAdCallback feed(List<FnFlowData> items) {
        return new FeedAdCallback() {
            @Override public void onAdRequest(AdBean bean) { events.add("onAdRequest"); }
            // The items go into the caller's list before the event is written, so the test can
            // take their views later; two items give "loaded [1, 2]".
            @Override public void onAdLoaded(List<FnFlowData> data, AdBean bean) {
                items.addAll(data);
                events.add("loaded " + positions(data));
            }
            @Override public void onAdExposure(FnFlowData data, AdBean bean) { events.add("onAdExposure"); }
            @Override public void onAdClick(FnFlowData data, AdBean bean) { events.add("onAdClick"); }
            @Override public void onAdClose(FnFlowData data, AdBean bean) { events.add("onAdClose"); }
            // Unlike reportError, this keeps only the code, giving "onError 105".
            @Override public void onError(String adId, int code, String message) { events.add("onError " + code); }
        };
    }

    /** A draw listener writing "loaded" with the items' positions, and the item events with theirs. */
    public DrawEventListener draw(List<FnDrawData> items) {
        return new DrawEventListener() {
            @Override public void onAdRequest(AdBean bean) { events.add("onAdRequest"); }
            // Builds the positions inline because the items are FnDrawData, not FnFlowData; item
            // events also carry the position, such as "onVideoStart 2".
            @Override public void onAdLoaded(List<FnDrawData> data, AdBean bean) {
                items.addAll(data);
                List<Integer> positions = new ArrayList<>();
                for (FnDrawData item : data) positions.add(item.getPosition());
                events.add("loaded " + positions);
            }
            @Override public void onAdClick(FnDrawData data, AdBean bean) { events.add("onAdClick " + data.getPosition()); }
            @Override public void onAdExposure(FnDrawData data, AdBean bean) { events.add("onAdExposure " + data.getPosition()); }
            @Override public void onVideoStart(FnDrawData data, AdBean bean) { events.add("onVideoStart " + data.getPosition()); }
            @Override public void onVideoPause(FnDrawData data, AdBean bean) { events.add("onVideoPause " + data.getPosition()); }
            @Override public void onVideoResume(FnDrawData data, AdBean bean) { events.add("onVideoResume " + data.getPosition()); }
            @Override public void onVideoComplete(FnDrawData data, AdBean bean) { events.add("onVideoComplete " + data.getPosition()); }
        };
    }

    /**
     * Collects each item's getPosition() in list order, so an empty list gives "[]".
     */
    private static List<Integer> positions(List<FnFlowData> data) {
        List<Integer> positions = new ArrayList<>();
        for (FnFlowData item : data) positions.add(item.getPosition());
        return positions;
    }
}
