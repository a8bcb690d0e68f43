/*
 * Loads a Ks interstitial ad and shows it at once on the stored activity. initLoadManager fetches
 * the load manager once by reflection, and loadAd builds a scene from the ad id alone and starts
 * the request. interstitialAdListener takes the first returned ad and attaches an interaction
 * listener that forwards show, click and close to the callback. It then shows the ad when the
 * reporter accepts the request. The AdBean is shared across these stages and stamped with event
 * times, and failures go through the inherited reporter, most of them also logged through
 * AdLogger.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class KsInterstitialAdLoader extends BaseAdLoader<KsInterstitialAdLoader> {

    private String logTag = "";
    private String appId = "";
    private String sdkPackage = "";
    private String channelCode = "";
    private Activity activity;
    private KsLoadManager loadManager;
    private AdBean adBean;
    /**
     * May be null; each use in this class is guarded.
     */
    private InterstitialAdCallback callback;

    private KsInterstitialAdLoader() {
    }

    public KsInterstitialAdLoader(Activity activity, String logTag, String appId, String sdkPackage, String channelCode,AdBean adBean,InterstitialAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.appId = appId;
        this.sdkPackage = sdkPackage;
        this.channelCode = channelCode;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Guarded by loadManager being null: a second call after success neither fetches again nor
     * stamps event "1" again, while a call after a failure tries again. Failures here are reported
     * as 106 and stamp event "6", but unlike those in loadAd they are not written to AdLogger.
     */
    public KsInterstitialAdLoader initLoadManager(){

        if (loadManager == null) {

            try {

                AdBean finalAdBean = adBean;
                finalAdBean.setEventTime("1", System.currentTimeMillis());

                //获取加载管理器
                loadManager = (KsLoadManager) super.findMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager").invoke(null);

            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            }


        }

        return this;
    }

    /**
     * Empty id gives 107 and returns, a missing manager gives 105, and otherwise the scene is
     * built by reflection and the request started. The scene carries only the ad id, with no
     * width, count or orientation.
     */
    public KsInterstitialAdLoader loadAd(){
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
            return this;
        }

        if (loadManager != null) {
            try {
                // The id is already known to be non-empty, but a non-numeric id such as "12a"
                // still makes Long.valueOf throw NumberFormatException, caught below as an unknown
                // error.
                KsScene scene = ((KsScene.Builder) super.findConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class).newInstance(Long.valueOf(adBean.getAdId()))).build();

                // onAdRequest fires only when the scene was built successfully.
                if (callback != null){
                    callback.onAdRequest(adBean);
                }

                // The outcome is delivered to interstitialAdListener rather than returned here.
                loadManager.loadInterstitialAd(scene,interstitialAdListener);

            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | NumberFormatException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "class init error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }

        } else {
            // A missing manager is reported and logged as 105; this branch stamps no event time.
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
        }
        return this;
    }

    /**
     * Final field created with the loader; it reads adBean, callback and activity when the SDK
     * calls back.
     */
    private final KsLoadManager.InterstitialAdListener interstitialAdListener = new KsLoadManager.InterstitialAdListener() {
        /**
         * 请求失败时的回调
         *
         * @param code 表示错误码
         * @param msg  表示错误信息
         */
        @Override
        public void onError(int code, String msg) {
            // The SDK's code and message become the error body, while the reported code is 107.
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), code, msg), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", code, msg)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onRequestResult(int adNumber) {
            // The ad count is only logged, and only when the reporter's isRequestValid check
            // passes; nothing else uses it.
            if (reporter.isRequestValid(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId())) {
                AdLogger.info(logTag, "onRequestResult:adNumber=" + adNumber);
            }
        }

        /**
         * 广告数据拉取成功
         *
         * @param adList 广告对象数据
         */
        @Override
        public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {

            AdLogger.debug(logTag, "onInterstitialAdLoad");

            // A null or empty list ends the handler silently, with no error report, event time or
            // callback.
            if (adList != null && adList.size() > 0) {

                // onAdLoaded is called before the loaded event time is stamped, the reverse of the
                // order in the feed and full-screen loaders.
                if (callback != null) {
                    callback.onAdLoaded(adBean);
                }

                adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());

                // Only the first ad is used; the rest of the list is ignored.
                KsInterstitialAd interstitialAd = adList.get(0);

                if (interstitialAd != null) {
                    // This listener stamps no event times; it only logs and forwards show, click
                    // and close to the callback.
                    interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                        /**
                         * 广告展示
                         */
                        @Override
                        public void onAdShow() {
                            AdLogger.debug(logTag, "onAdShow");
                            if (callback != null) {
                                callback.onAdExposure(adBean);
                            }
                        }

                        /**
                         * 广告点击
                         */
                        @Override
                        public void onAdClicked() {
                            AdLogger.debug(logTag, "onAdClicked");
                            if (callback != null) {
                                callback.onAdClick(adBean);
                            }
                        }

                        /**
                         * 广告关闭
                         */
                        @Override
                        public void onAdClosed() {
                            AdLogger.debug(logTag, "onAdClosed");
                            if (callback != null) {
                                callback.onAdClose(adBean);
                            }
                        }

                        /**
                         * 展示页面将要销毁
                         */
                        @Override
                        public void onPageDismiss() {
                            // Only logs; closing reaches the callback through onAdClosed.
                            AdLogger.debug(logTag, "onPageDismiss");
                        }

                        /**
                         * 视频广告播放错误
                         *
                         * @param what  错误码1
                         * @param extra 错误码2
                         */
                        @Override
                        public void onVideoPlayError(int what, int extra) {
                            // The SDK's what code becomes the error body's code, while the
                            // reported code is 107; extra appears only in the message text.
                            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), what, String.format("onVideoPlayError: on ad error, %d, %s", what, extra)), true, adBean);
                            AdLogger.error(logTag, new AdError2(107, String.format("onVideoPlayError: on ad error, %d, %s", what, extra)));
                        }

                        /**
                         * 视频广告播放完成
                         */
                        @Override
                        public void onVideoPlayEnd() {
                            AdLogger.debug(logTag, "onVideoPlayEnd");
                        }

                        /**
                         * 视频广告开始播放
                         */
                        @Override
                        public void onVideoPlayStart() {
                            AdLogger.debug(logTag, "onVideoPlayStart");
                        }

                        /**
                         * 视频广告跳过播放
                         */
                        @Override
                        public void onSkippedAd() {
                            AdLogger.info(logTag, "onSkippedAd");
                        }
                    });

                    // A play config built with no options set.
                    KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().build();

                    // When the reporter rejects the request, the ad keeps its listener but is
                    // never shown, even though the callback has already received onAdLoaded.
                    if (reporter.isValid(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId())) {
                        // 展示插屏广告
                        interstitialAd.showInterstitialAd(activity, videoPlayConfig);
                    }

                }
            }
        }
    };
}
