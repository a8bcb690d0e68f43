/*
 * Runs an interstitial ad through reflection-based creation, loading and automatic display. The
 * wrapper builds a request and the ad object in initApi, attaches one shared listener on each
 * loadAd, and relies on that listener for every step after that. A close triggers an immediate
 * background reload whose success is announced through onAdLoaded but not shown, because the
 * closed flag stays set until the next loadAd. The AdBean collects timestamps from each stage, and
 * the reporter receives 105, 106 or 107 when a step fails.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.models.AdInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Same flow as WindmillFullScreenAdWrapper, but events go to an InterstitialAdCallback. The ad shows
 * itself once it loads and isReady() agrees.
 */
public class WindmillInterstitialAdWrapper extends BaseAdLoader<WindmillInterstitialAdWrapper> {
    private String logTag = "";
    private String slotId = "";
    private String placementId = "";
    private String adSpaceId = "";

    private Activity activity;

    private AdBean adBean;
    private InterstitialAdCallback callback;

    /**
     * Built once in initApi; the same object serves the first load and each reload after a close.
     */
    private WMInterstitialAd interstitialAd;
    /** Set by a close: the reload that follows only caches the next ad, it is not shown. */
    private boolean closed;

    private WindmillInterstitialAdWrapper() {

    }

    public WindmillInterstitialAdWrapper(Activity activity, String logTag, String slotId, String placementId, String adSpaceId, AdBean adBean, InterstitialAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.slotId = slotId;
        this.placementId = placementId;
        this.adSpaceId = adSpaceId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Returns early when interstitialAd exists, without stamping. Reflection failures report 106
     * and stamp "6" but are not logged, and the null object makes a later loadAd report 105.
     */
    public WindmillInterstitialAdWrapper initApi() {
        if (interstitialAd == null) {
            try {
                adBean.setEventTime("1", System.currentTimeMillis());
                String requestClassName = String.format("%s.%s", "com.windmill.sdk.interstitial", "WMInterstitialAdRequest");
                // Looked up as a (String, String, Map) constructor and called with the ad id and
                // two nulls.
                Object adRequest = findConstructor(requestClassName, String.class, String.class, Map.class).newInstance(adBean.getAdId(), null, null);


                String adClassName = String.format("%s.%s", "com.windmill.sdk.interstitial", "WMInterstitialAd");
                // The lookup uses adRequest.getClass(), so the constructor must take exactly the runtime
                // request class.
                interstitialAd = (WMInterstitialAd) findConstructor(adClassName, Activity.class, adRequest.getClass()).newInstance(activity, adRequest);

            } catch (NoSuchMethodException exception) {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + exception.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException exception) {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + exception.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException exception) {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + exception.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * The empty ad id case wins over a missing ad object. A valid call re-attaches the listener,
     * fires onAdRequest, resets closed and then loads.
     */
    public WindmillInterstitialAdWrapper loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            if (interstitialAd != null) {
                interstitialAd.setInterstitialAdListener(listener);
                if (callback != null) callback.onAdRequest(adBean);
                // Reset before the load starts, so that even an immediate success callback will
                // show the ad.
                closed = false;
                interstitialAd.loadAd();
            } else {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * A single final listener handed to the ad on each loadAd; it reads the wrapper's fields at
     * the moment each event fires.
     */
    private final WMInterstitialAdListener listener = new WMInterstitialAdListener() {

        @Override
        public void onInterstitialAdLoadSuccess(String adUnitId) {
            // Stamps the loaded event for the first load and for each reload after a close.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(logTag, "onInterstitialAdLoadSuccess");
            if (reporter.isValid(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId())) {
                if (callback != null) callback.onAdLoaded(adBean);
                // The show needs three things: no close since the last loadAd, a non-null ad and
                // isReady() returning true. Failing any of them leaves the loaded ad unshown.
                if (!closed && interstitialAd != null && interstitialAd.isReady())
                    interstitialAd.show(activity, null);
            }
        }

        @Override
        public void onInterstitialAdPlayStart(AdInfo adInfo) {
            // Event "2" and onAdExposure are tied to play start, not to the load.
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onInterstitialAdPlayStart");
            if (callback != null) callback.onAdExposure(adBean);
        }

        @Override
        public void onInterstitialAdPlayEnd(AdInfo adInfo) {
            AdLogger.debug(logTag, "onInterstitialAdPlayEnd");
        }

        @Override
        public void onInterstitialAdClicked(AdInfo adInfo) {
            AdLogger.debug(logTag, "onInterstitialAdClicked");
            if (callback != null) callback.onAdClick(adBean);
        }

        @Override
        public void onInterstitialAdClosed(AdInfo adInfo) {
            // Starts a new load before onAdClose is delivered, reusing the attached listener and
            // skipping onAdRequest; its ad is not shown.
            closed = true;
            if (interstitialAd != null) interstitialAd.loadAd();
            AdLogger.debug(logTag, "onInterstitialAdClosed");
            if (callback != null) callback.onAdClose(adBean);
        }

        @Override
        public void onInterstitialAdLoadError(WindMillError error, String adUnitId) {
            AdLogger.debug(logTag, "onInterstitialAdLoadError");
            // Uses 107 for the report and wraps the SDK's error code and message inside it; a null
            // error would fail here.
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), error.getErrorCode(), error.getMessage()), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", error.getErrorCode(), error.getMessage())));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onInterstitialAdPlayError(WindMillError error, String adUnitId) {
            // Only logged; unlike a load error, it causes no report, no timestamp and no callback.
            AdLogger.debug(logTag, "onInterstitialAdPlayError");
        }
    };
}
