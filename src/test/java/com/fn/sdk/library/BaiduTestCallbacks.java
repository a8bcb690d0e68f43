/*
 * Supplies the fixtures the Baidu tests share: a set-up Robolectric activity, a FrameLayout
 * installed as its content view, and AdBeans whose first two arguments are 16 and baidu with an
 * empty last argument. Host answers the adapters' validity checks from one flag. It records errors
 * as text, event kinds and the last bid, and can settle a bid on the spot. Events records each
 * app-facing callback by name, in arrival order, and keeps the data objects they deliver for later
 * checks.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Baidu adapters' callers in the tests: a request host and an app listener that record what reaches them. */
final class BaiduTestCallbacks {
    /**
     * This package name is passed as a constructor argument to the interstitial and reward video
     * adapters.
     */
    static final String API_PACKAGE = "com.baidu.mobads.sdk.api";

    private BaiduTestCallbacks() {
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static FrameLayout container(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    static AdBean bean(String appId, String adId) {
        return new AdBean("16", "baidu", appId, adId, "");
    }

    /** The request host: answers isValid with {@link #valid}, shows a ready ad, keeps the bid. */
    static class Host implements AdCallbackHost {
        /**
         * Both isValid and isRequestValid return this value. Setting it to false is how the
         * error-path test makes results refused.
         */
        boolean valid = true;
        /** When set, a bid is settled at once with this result at its own price, as a single bidder's host does. */
        Boolean answer;
        final List<String> errors = new ArrayList<>();
        final List<AdStatus.AdEventKind> events = new ArrayList<>();
        /**
         * The value stays -1 until onBidPrice runs, and the tests use that to tell that no bid was
         * made.
         */
        int bid = -1;
        String bidKey;
        AdBiddingBase bidder;

        @Override
        public void reportError(String channelId, String sourceKey, String appId, String adId, int code,
                                String errorJson, boolean flag, AdBean bean) {
            // Each entry is stored as the code, one space, then the error JSON, which is the shape
            // BaiduErrorPathsTest splits at the first space.
            errors.add(code + " " + errorJson);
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
        public void reportEvent(AdResultProvider source, AdStatus.AdEventKind kind, long value, String channelId,
                                String sourceKey, String appId, String adId) {
            events.add(kind);
            // Calling getResult as soon as IS_READ arrives is what shows a preloaded ad. The
            // reward video test depends on it to see onAdShow.
            if (kind == AdStatus.AdEventKind.IS_READ) {
                source.getResult();
            }
        }

        @Override
        public void onBidPrice(int ecpm, String sourceKey, AdBean bean, AdBiddingBase loader) {
            bid = ecpm;
            bidKey = sourceKey;
            bidder = loader;
            // When answer is true, a bid of 6512 is settled as onBidResult(true, 6512, 6512). When
            // answer is null, the bid stays open, and a test can call onBidResult itself, as the
            // interstitial test does.
            if (answer != null) {
                loader.onBidResult(answer, ecpm, ecpm);
            }
        }

        @Override
        public AdConfig getConfig() {
            return new AdConfig(1, 0, 0, 0);
        }
    }

    /** The app's listener for every Baidu ad kind: event names in order, with the loaded data. */
    static class Events implements CpuAdCallback, FeedAdCallback, InterstitialAdCallback, AdEventCallback,
            SplashAdCallback {
        /**
         * The plain, content and feed overloads of onAdLoaded all add the same name, so tests
         * compare sequences without knowing which overload fired.
         */
        final List<String> names = new ArrayList<>();
        FnCpuData cpuData;
        List<FnFlowData> flowData;
        /**
         * Each feed exposure, click and close appends its FnFlowData here, so tests can check
         * which item an event belongs to.
         */
        final List<FnFlowData> flowEvents = new ArrayList<>();
        Map<String, Object> lpStatus;

        @Override
        public void onAdRequest(AdBean adBean) {
            names.add("onAdRequest");
        }

        @Override
        public void onAdLoaded(AdBean adBean) {
            names.add("onAdLoaded");
        }

        @Override
        public void onAdExposure(AdBean adBean) {
            names.add("onAdExposure");
        }

        @Override
        public void onAdShow(AdBean adBean) {
            names.add("onAdShow");
        }

        @Override
        public void onAdClick(AdBean adBean) {
            names.add("onAdClick");
        }

        @Override
        public void onAdClose(AdBean adBean) {
            names.add("onAdClose");
        }

        @Override
        public void onAdReward(AdBean adBean) {
            names.add("onAdReward");
        }

        @Override
        public void onVideoComplete(AdBean adBean) {
            names.add("onVideoComplete");
        }

        @Override
        public void onVideoCached(AdBean adBean) {
            names.add("onVideoCached");
        }

        @Override
        public void onAdOpened(AdBean adBean) {
            names.add("onAdOpened");
        }

        @Override
        public void onAdImpression(AdBean adBean, String impression) {
            // The impression string is appended to the name, so tests can match on exact ids such
            // as bd01-1022-ad.
            names.add("onAdImpression " + impression);
        }

        @Override
        public void onAdLoaded(AdBean adBean, FnCpuData data) {
            names.add("onAdLoaded");
            cpuData = data;
        }

        @Override
        public void onContentClick(AdBean adBean) {
            names.add("onContentClick");
        }

        @Override
        public void onContentImpression(AdBean adBean, String impression) {
            names.add("onContentImpression " + impression);
        }

        @Override
        public void onLpContentStatus(AdBean adBean, Map<String, Object> status) {
            names.add("onLpContentStatus");
            lpStatus = status;
        }

        @Override
        public void onExitLp(AdBean adBean) {
            names.add("onExitLp");
        }

        @Override
        public void onAdLoaded(List<FnFlowData> data, AdBean adBean) {
            names.add("onAdLoaded");
            flowData = data;
        }

        @Override
        public void onAdExposure(FnFlowData data, AdBean adBean) {
            names.add("onAdExposure");
            flowEvents.add(data);
        }

        @Override
        public void onAdClick(FnFlowData data, AdBean adBean) {
            names.add("onAdClick");
            flowEvents.add(data);
        }

        @Override
        public void onAdClose(FnFlowData data, AdBean adBean) {
            names.add("onAdClose");
            flowEvents.add(data);
        }

        @Override
        public void onError(String adId, int code, String message) {
            // Only the code is recorded; the ad id and message are dropped.
            names.add("onError " + code);
        }
    }
}
