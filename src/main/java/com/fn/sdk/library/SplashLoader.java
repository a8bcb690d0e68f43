/*
 * Loads a splash ad through the ad SDK and places its view in the caller's container. Callers
 * chain initLoadManager() and then requestAd(), which gets the load manager by reflection, builds
 * a scene from the numeric ad id and passes splashListener to the manager. On load, the listener
 * checks the ad is enabled and builds its view with an interaction listener that forwards click,
 * exposure and close events to SplashAdCallback. It adds the view to the container only when
 * reporter.isValid passes. The loader keeps no loaded or showing state and has no separate show
 * step, because display happens inside the load callback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.lang.reflect.InvocationTargetException;

/**
 * <p>SplashLoader</p> 快手 开屏广告 加载器
 */
public class SplashLoader extends BaseAdLoader<SplashLoader> {

    /**
     * Set once by initLoadManager. It stays null if that call failed or was never made, and
     * requestAd then reports code 105.
     */
    private KsLoadManager loadManager;
    private String logTag = "";
    private String channelName = "";
    private String sdkPackage = "";
    private String placementId = "";
    private Activity activity;
    /**
     * The ad view is added here after a valid load. The loader never removes it.
     */
    private ViewGroup container;
    private AdBean adBean;
    private SplashAdCallback callback;

    private SplashLoader() {
    }

    /**
     * Only stores its arguments; no SDK work starts until initLoadManager is called.
     */
    public SplashLoader(Activity activity, String logTag, String channelName,
                        String sdkPackage, ViewGroup container, String placementId, AdBean adBean
            , SplashAdCallback adCallBack) {
        this.logTag = logTag;
        this.channelName = channelName;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.container = container;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = adCallBack;
    }

    /**
     * Creates a KsAdSDK instance, stamps event "1", then calls the static getLoadManager on the
     * class named by the prefix plus "api.KsAdSDK". It does nothing once a manager exists. Each
     * caught failure is reported and logged as code 106, stamped "6", and leaves loadManager null.
     */
    public SplashLoader initLoadManager() {
        if (loadManager == null) {
            try {
                String s = "api.KsAdSDK";
                new KsAdSDK();
                adBean.setEventTime("1", System.currentTimeMillis());
                // The receiver is null because getLoadManager is static.
                loadManager = (KsLoadManager) findMethod(String.format("%s.%s", sdkPackage, s), "getLoadManager").invoke(null);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()),
                        false,adBean);

                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), placementId,  adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()),
                        false,adBean);

                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
            catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportError(adBean.getChannelId(), placementId,adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()),
                        false,adBean);
                // 统一输出 错误信息
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * adBean is used without a null check, so a non-null bean is a precondition. The load result
     * arrives asynchronously through splashListener.
     */
    public SplashLoader requestAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"),
                    true,adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else if (loadManager != null) {
            try {
                String s = "api.KsScene$Builder";
                // The ad id must parse as a long. For example, "987" becomes 987L for the
                // Builder's long constructor, while a non-numeric id throws NumberFormatException,
                // which is handled below.
                KsScene scene = ((KsScene.Builder) findConstructor(String.format("%s.%s", sdkPackage, s), long.class)
                        .newInstance(Long.valueOf(adBean.getAdId()))).build();
                // onAdRequest fires before the load is issued, so it precedes any onError for this
                // request.
                if (null != callback) callback.onAdRequest(adBean);
                loadManager.loadSplashScreenAd(scene, splashListener);
            }
            catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()),
                        false,adBean);

                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()),
                        false,adBean);

                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));

                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | NumberFormatException e) {
                reporter.reportError(adBean.getChannelId(), placementId,adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()),
                        false,adBean);
                // 统一输出 错误信息
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
            } catch (InstantiationException e) {
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "api init error " + e.getMessage()),
                        false,adBean);

                AdLogger.error(logTag, new AdError2(106, "class init error " + e.getMessage()));

                adBean.setEventTime("6", System.currentTimeMillis());
            }
        } else {
            // The manager is missing because initLoadManager was skipped or failed, so this is
            // reported as code 105.
            reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 105,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"),
                    false,adBean);
            // 统一输出 错误信息
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }


    /**
     * splashListener - 开屏广告 事件监听
     */
    private final KsLoadManager.SplashScreenAdListener splashListener = new KsLoadManager.SplashScreenAdListener() {

        // Also reached from onSplashScreenAdLoad with code 110. The SDK's code goes into the built
        // error, while the reported code is 107.
        @Override
        public void onError(int errorCode, String errorMessage) {
            reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), errorCode, errorMessage),
                    true,adBean);
            // 统一输出 错误信息
            AdLogger.error(logTag, new AdError2(107,
                    String.format(",[%s]on ad error, %d, %s", adBean.getChannelId(), errorCode, errorMessage)));

            adBean.setEventTime("6", System.currentTimeMillis());
        }

        // Only logs the ad count, and only when reporter.isRequestValid accepts the ids.
        @Override
        public void onRequestResult(int adNumber) {
            if (reporter.isRequestValid(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId())) {
                AdLogger.debug(logTag, "onRequestResult:" + "adNumber=" + adNumber);
            }
        }

        @Override
        public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
            AdLogger.info(logTag, "onSplashScreenAdLoad");
            // A null or disabled ad goes through onError, so it is reported and stamped "6" like
            // an SDK error. No view is built and no loaded event is stamped.
            if (ad == null || !ad.isAdEnable()) {
                onError(110, "splash ad is not enabled");
                return;
            }
            // The interaction listener is registered as the view is created, so every display
            // event goes through it.
            View view = ad.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    AdLogger.debug(logTag, "onAdClicked");
                    if (null != callback) callback.onAdClick(adBean);
                }

                // Show failures are reported as code 107 with the SDK's code and message, and
                // stamped "6"; the callback gets no close event from this path.
                @Override
                public void onAdShowError(int errorCode, String errorMessage) {
                    reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 107,
                            AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), errorCode, errorMessage),
                            true,adBean);
                    // 统一输出 错误信息
                    AdLogger.error(logTag, new AdError2(107,
                            String.format("onAdShowError: on ad error, %d, %s", errorCode, errorMessage)));

                    adBean.setEventTime("6", System.currentTimeMillis());
                }

                @Override
                public void onAdShowEnd() {
                    AdLogger.info(logTag, "onAdShowEnd");
                    if (null != callback) callback.onAdClose(adBean);
                }

                @Override
                public void onAdShowStart() {
                    AdLogger.debug(logTag, "onAdShowStart");
                    if (null != callback) callback.onAdExposure(adBean);
                    adBean.setEventTime("2", System.currentTimeMillis());
                }

                @Override
                public void onSkippedAd() {
                    AdLogger.debug(logTag, "onSkippedAd");
                    if (null != callback) callback.onAdClose(adBean);
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    AdLogger.debug(logTag, "onDownloadTipsDialogShow");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    AdLogger.debug(logTag, "onDownloadTipsDialogDismiss");
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                    AdLogger.debug(logTag, "onDownloadTipsDialogCancel");
                }
            });
            // When isValid is false the view is built but never attached, and onAdLoaded is not
            // called. Otherwise onAdLoaded runs before the view is added.
            if (reporter.isValid(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId())) {
                if (null != callback) callback.onAdLoaded(adBean);
                container.addView(view);
            }

            // Stamped after the validity check whatever its result, but never for a null or
            // disabled ad, which returns earlier.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
        }
    };
}
