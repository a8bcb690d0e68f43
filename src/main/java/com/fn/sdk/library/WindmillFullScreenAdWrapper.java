/*
 * Wraps an interstitial SDK ad for full-screen use. initApi builds a request object and the ad
 * object by reflection, loadAd attaches the listener and starts a load, and the listener shows the
 * ad once it loads and reports ready. After each close the listener loads the next ad at once. The
 * closed flag keeps that ad from being shown until loadAd is called again, which clears the flag.
 * Events reach a FullScreenAdCallback, timestamps go on the shared AdBean, and failures go to the
 * reporter with 105, 106 or 107.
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

public class WindmillFullScreenAdWrapper extends BaseAdLoader<WindmillFullScreenAdWrapper> {
    private String logTag = "";
    private String slotId = "";
    private String placementId = "";
    private String adSpaceId = "";

    private Activity activity;

    private AdBean adBean;
    private FullScreenAdCallback callback;

    /**
     * Created once by initApi and reused for every load, including the reload after a close.
     */
    private WMInterstitialAd interstitialAd;
    /** Set by a close: the reload that follows only caches the next ad, it is not shown. */
    private boolean closed;

    private WindmillFullScreenAdWrapper() {

    }

    public WindmillFullScreenAdWrapper(Activity activity, String logTag, String slotId, String placementId, String adSpaceId, AdBean adBean, FullScreenAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.slotId = slotId;
        this.placementId = placementId;
        this.adSpaceId = adSpaceId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Builds the ad only while interstitialAd is null. Any reflection failure reports 106 and
     * stamps "6" without logging. interstitialAd stays null, so loadAd later reports 105.
     */
    public WindmillFullScreenAdWrapper initApi() {
        if (interstitialAd == null) {
            try {
                adBean.setEventTime("1", System.currentTimeMillis());
                String requestClassName = String.format("%s.%s", "com.windmill.sdk.interstitial", "WMInterstitialAdRequest");
                // The request constructor is looked up as (String, String, Map) and given the ad
                // id and two nulls; it is read even when the ad id is empty.
                Object adRequest = findConstructor(requestClassName, String.class, String.class, Map.class).newInstance(adBean.getAdId(), null, null);


                String adClassName = String.format("%s.%s", "com.windmill.sdk.interstitial", "WMInterstitialAd");
                // The constructor is looked up with adRequest.getClass(), so it must accept exactly the
                // runtime request class.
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
     * Checks the ad id before the ad object, so an empty id reports 107 even if initApi failed.
     * Otherwise it attaches the listener again on each call, fires onAdRequest, and clears closed
     * so that this load's ad will be shown.
     */
    public WindmillFullScreenAdWrapper loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            if (interstitialAd != null) {
                interstitialAd.setInterstitialAdListener(listener);
                if (callback != null) callback.onAdRequest(adBean);
                // Cleared before loadAd so that a load success arriving quickly already sees
                // closed as false.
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
     * One listener shared by every load; it reads closed, callback and adBean when each event
     * arrives.
     */
    private final WMInterstitialAdListener listener = new WMInterstitialAdListener() {

        @Override
        public void onInterstitialAdLoadSuccess(String adUnitId) {
            // Stamped for every successful load, including the silent reload after a close.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(logTag, "onInterstitialAdLoadSuccess");
            // onAdLoaded also fires for the reload after a close; only the show is held back by
            // closed.
            if (reporter.isValid(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId())) {
                if (callback != null) callback.onAdLoaded(adBean);
                // Trace: the user closes, closed becomes true, the reload succeeds, onAdLoaded
                // fires, and show is skipped. A load that is not ready is also left unshown, and
                // nothing here retries it.
                if (!closed && interstitialAd != null && interstitialAd.isReady())
                    interstitialAd.show(activity, null);
            }
        }

        @Override
        public void onInterstitialAdPlayStart(AdInfo adInfo) {
            // Play start counts as exposure here: event "2" is stamped and onAdExposure fires.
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
            // Reloads at once, before onAdClose, with the listener from loadAd still attached.
            // This reload does not call onAdRequest, and its ad is not shown.
            closed = true;
            if (interstitialAd != null) interstitialAd.loadAd();
            AdLogger.debug(logTag, "onInterstitialAdClosed");
            if (callback != null) callback.onAdClose(adBean);
        }

        @Override
        public void onInterstitialAdLoadError(WindMillError error, String adUnitId) {
            AdLogger.debug(logTag, "onInterstitialAdLoadError");
            // The report uses 107, while the built error carries the SDK's own code and message;
            // error is dereferenced, so it must not be null.
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), error.getErrorCode(), error.getMessage()), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", error.getErrorCode(), error.getMessage())));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onInterstitialAdPlayError(WindMillError error, String adUnitId) {
            // Playback errors are only logged: no report, no timestamp and no callback.
            AdLogger.debug(logTag, "onInterstitialAdPlayError");
        }
    };
}
