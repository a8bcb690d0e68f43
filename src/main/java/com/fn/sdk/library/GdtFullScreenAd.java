/*
 * Loads and shows one full-screen interstitial through the channel's UnifiedInterstitialAD. It
 * stamps event times on adBean and forwards lifecycle events to a FullScreenAdCallback. createAd()
 * builds the SDK object by reflection with adListener attached, and loadAd() then requests it; if
 * createAd has not built it, loadAd reports 105 instead. When the ad arrives, adListener shows it
 * straight away if reporter.isValid accepts it, so the class has no separate show method. Failures
 * go to reporter.reportError with code 105, 106 or 107 and stamp event "6"; a no-fill, a render
 * failure and a close also destroy the SDK object.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;

public class GdtFullScreenAd extends BaseAdLoader<GdtFullScreenAd> {
    private String logTag = "";
    private String posTag = "";
    private String appId = "";
    private String sourceId = "";
    private Activity activity;
    private AdBean adBean;
    private FullScreenAdCallback callback;
    /**
     * Built only by createAd(), and only while it is null; it stays null if reflection fails.
     * destroyAd() calls destroy() on it but leaves the reference set, so a later createAd() does
     * not build a new one.
     */
    private UnifiedInterstitialAD interstitialAd;

    private GdtFullScreenAd() {
    }

    public GdtFullScreenAd(Activity activity, String logTag, String posTag, String appId, String sourceId, AdBean adBean, FullScreenAdCallback callback) {
        this.logTag = logTag;
        this.posTag = posTag;
        this.appId = appId;
        this.activity = activity;
        this.sourceId = sourceId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Callbacks run only when the SDK fires them, after construction, so they read adBean,
     * callback and activity as the constructor set them, even though this field is initialised
     * before the constructor body runs.
     */
    private final UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            // The caller gets onAdLoaded before the strategy check, so it arrives even when the ad
            // is never shown.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            if (callback != null) {
                callback.onAdLoaded(adBean);
            }
            AdLogger.debug(logTag, "onADReceive");
            // If the strategy check fails, the loaded ad is neither shown nor destroyed here.
            if (reporter.isValid(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId())) {
                if (interstitialAd != null) {
                    interstitialAd.showFullScreenAD(activity);
                }
            }
        }

        @Override
        public void onVideoCached() {
            AdLogger.debug(logTag, "onVideoCached");
        }

        @Override
        public void onNoAD(AdError adError) {
            // The SDK's own error code and message are wrapped inside the built error, while the
            // outer code is 105. The flag passed here is true, whereas the construction failures
            // in createAd() pass false.
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), adError.getErrorCode(), adError.getErrorMsg()), true, adBean);
            AdLogger.error(logTag, new AdError2(adError.getErrorCode(), adError.getErrorMsg()));
            // The SDK object is destroyed before event "6" is stamped, and callback gets no error
            // event.
            destroyAd();
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onADOpened() {
            AdLogger.debug(logTag, "onADOpened");
        }

        @Override
        public void onADExposure() {
            // Exposure and click stamp events "2" and "3" before they notify the callback.
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onAdShow");
            if (callback != null) {
                callback.onAdExposure(adBean);
            }
        }

        @Override
        public void onADClicked() {
            adBean.setEventTime("3", System.currentTimeMillis());
            AdLogger.debug(logTag, "onADClicked");
            if (callback != null) {
                callback.onAdClick(adBean);
            }
        }

        @Override
        public void onADLeftApplication() {
            AdLogger.debug(logTag, "onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            AdLogger.debug(logTag, "onADClosed");
            if (callback != null) {
                callback.onAdClose(adBean);
            }
            // onAdClose reaches the callback before the SDK object is destroyed.
            destroyAd();
        }

        @Override
        public void onRenderSuccess() {
            AdLogger.debug(logTag, "onRenderSuccess");
        }

        @Override
        public void onRenderFail() {
            // Render failure has no SDK error object, so 107 is used as both the outer code and
            // the inner error code.
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "onRenderFail"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", 107, "onRenderFail")));
            destroyAd();
            adBean.setEventTime("6", System.currentTimeMillis());
        }
    };

    public GdtFullScreenAd createAd() {
        if (interstitialAd == null) {
            try {
                // Event "1" is stamped before construction, so each construction failure below is
                // followed by event "6".
                adBean.setEventTime("1", System.currentTimeMillis());
                // The constructor is found by class name and the (Activity, String,
                // UnifiedInterstitialADListener) signature, so an absent or mismatched channel
                // class shows up as one of the caught exceptions. The ad id comes from adBean;
                // appId is not passed.
                interstitialAd = (UnifiedInterstitialAD) findConstructor("com.qq.e.ads.interstitial2.UnifiedInterstitialAD", Activity.class, String.class, UnifiedInterstitialADListener.class).newInstance(activity, adBean.getAdId(), adListener);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * onAdRequest fires before loadFullScreenAD. If createAd() did not build the object, 105 is
     * reported and nothing is requested.
     */
    public GdtFullScreenAd loadAd() {
        // An empty ad id is reported as 107 before interstitialAd is looked at, so onAdRequest
        // does not fire.
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            if (interstitialAd != null) {
                if (callback != null) {
                    callback.onAdRequest(adBean);
                }
                interstitialAd.loadFullScreenAD();
            } else {
                reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * It is called from onNoAD, onRenderFail and onADClosed. The null check covers callbacks that
     * arrive when createAd() never built the object.
     */
    private void destroyAd() {
        // 销毁广告
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
