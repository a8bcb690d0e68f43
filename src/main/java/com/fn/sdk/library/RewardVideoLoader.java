/*
 * Loads and shows a reward video ad through an ad SDK whose classes are found by reflection under
 * the configurable sdkPackage prefix. Callers chain initLoadManager() and then requestAd(). The
 * first call gets the SDK load manager, and the second builds a scene from the numeric ad id and
 * hands rewardVideoListener to the manager. Failures report an error through the inherited
 * reporter and clear the state flags. A successful load wires the first ad's playback events to
 * AdEventCallback. It then either shows the ad at once or, for preload beans, waits for showAd()
 * or getResult().
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * <p>RewardVideoLoader</p> 快手 激励视频加载器
 */
public class RewardVideoLoader extends BaseAdLoader<RewardVideoLoader> implements AdResultProvider {

    /**
     * Set once by initLoadManager. It stays null if that call failed or was never made, and
     * requestAd then reports code 105 instead of loading.
     */
    private KsLoadManager loadManager;
    private String logTag = "";
    private String channelName = "";
    private String sdkPackage = "";
    private String placementId = "";
    private Activity activity;
    private AdBean adBean;
    /**
     * Kept because inside the anonymous listener "this" means the listener, while
     * reporter.reportEvent needs the loader itself.
     */
    private RewardVideoLoader self;
    /**
     * The first ad from the latest load callback. showAd reads it, so it stays null until the SDK
     * answers.
     */
    KsRewardVideoAd rewardVideoAd;
    private AdEventCallback callback;
    /**
     * These flags are cleared by resetState on construction and on failure paths.
     */
    private volatile boolean loaded = false;
    private volatile boolean showing = false;

    /**
     * Hook for AdResultProvider. It triggers showAd and returns the loader, not the ad object.
     */
    @Override
    public Object getResult() {
        return this.showAd();
    }

    private RewardVideoLoader() {
    }

    /**
     * Only stores its arguments; no SDK work happens until initLoadManager and requestAd are
     * called.
     */
    public RewardVideoLoader(Activity activity, String logTag, String channelName,
                             String sdkPackage, String placementId, AdBean adBean, AdEventCallback adCallBack) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelName = channelName;
        this.sdkPackage = sdkPackage;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = adCallBack;
        this.self = this;
        resetState();
    }

    private void resetState() {
        loaded = false;
        showing = false;
    }

    /**
     * Builds the entry class name from the prefix, so "com.kwad.sdk" gives
     * "com.kwad.sdk.api.KsAdSDK". It then invokes that class's static getLoadManager. A second
     * call does nothing once a manager exists. adBean must be non-null here, because it is stamped
     * before any check.
     */
    public RewardVideoLoader initLoadManager() {
        if (loadManager == null) {
            // Event "1" is stamped before the lookup, so it is recorded even when the lookup
            // fails.
            adBean.setEventTime("1", System.currentTimeMillis());
            try {
                String apiString = String.format("%s.%s", sdkPackage, "api.KsAdSDK");
                // The receiver is null because getLoadManager is static.
                loadManager = (KsLoadManager) findMethod(apiString, "getLoadManager").invoke(null);
            } catch (ClassNotFoundException e) {
                // Each failed lookup is reported as code 106 with a message naming the exception
                // kind. loadManager stays null afterwards.
                resetState();
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()),
                        false,adBean);

                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetState();
                reporter.reportError(adBean.getChannelId(), placementId,  adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()),
                        false,adBean);

                adBean.setEventTime("6", System.currentTimeMillis());
            }
            catch (IllegalAccessException | InvocationTargetException e) {
                resetState();
                reporter.reportError(adBean.getChannelId(), placementId,adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()),
                        false,adBean);

                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Checks the ad id and then starts an asynchronous load. The result arrives later through
     * rewardVideoListener, not through the return value, which is this for chaining.
     */
    public RewardVideoLoader requestAd() {
        if (adBean == null || TextUtils.isEmpty(adBean.getAdId())) {
            resetState();
            // A null bean is reported with null ids and returns without logging or stamping, since
            // there is no bean to stamp.
            if (adBean == null) {
                reporter.reportError(null, placementId, null, null, 107,
                        AdErrorBuilder.build(null, null, 107, "adId empty error"), true, null);
                return this;
            }
            reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"),
                    true,
                    adBean);

            // 统一输出 错误信息
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));

            adBean.setEventTime("6", System.currentTimeMillis());
            return this;
        }
        if (loadManager != null) {
            try {
                // "$" is the binary name of the nested Builder class, which reflective class
                // lookup requires.
                String builderString = String.format("%s.%s", sdkPackage, "api.KsScene$Builder");
                // The ad id must parse as a long. For example, "123456" becomes 123456L and fills
                // the Builder's long parameter, while "abc" throws NumberFormatException, which is
                // handled as "unknown error" below.
                KsScene scene = ((KsScene.Builder) findConstructor(builderString, long.class)
                        .newInstance(Long.valueOf(adBean.getAdId()))).build();
                // onAdRequest fires before the load is issued, so it is seen even when the load
                // later ends in onError.
                if (null != callback) callback.onAdRequest(adBean);
                loadManager.loadRewardVideoAd(scene, rewardVideoListener);
            }
            catch (ClassNotFoundException e) {
                resetState();
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(),
                        106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()),
                        false,adBean);

                // 统一输出 错误信息
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));

                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetState();
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(),
                        106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()),
                        false,adBean);

                // 统一输出 错误信息
                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));

                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | NumberFormatException e) {
                resetState();
                reporter.reportError(adBean.getChannelId(), placementId,adBean.getAppId(), adBean.getAdId(),
                        106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()),
                        false,adBean);
                // 统一输出 错误信息
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                resetState();
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(),
                        106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "class init error " + e.getMessage()),
                        false,adBean);

                adBean.setEventTime("6", System.currentTimeMillis());
            }
        } else {
            // Here the manager is missing. The code is 105, and unlike the other failure branches
            // no event "6" is stamped.
            resetState();
            reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 105,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"),
                    false,adBean);
            // 统一输出 错误信息
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
        }
        return this;
    }


    /**
     * Shows only a loaded ad on a preload bean. Non-preload ads are shown automatically when they
     * load, so calling this before the load callback does nothing.
     */
    public RewardVideoLoader showAd() {
        if (rewardVideoAd != null && adBean != null && adBean.isPreload()) {
            rewardVideoAd.showRewardVideoAd(activity, null);
        }
        return this;
    }


    /**
     * rewardVideoListener - 激励视频广告 事件监听
     */
    private final KsLoadManager.RewardVideoAdListener rewardVideoListener = new KsLoadManager.RewardVideoAdListener() {

        // The SDK's own code and message go into the built error, while the reported code is
        // always 107.
        @Override
        public void onError(int errorCode, String errorMessage) {
            resetState();
            reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), errorCode, errorMessage),
                    true,adBean);

            // 统一输出 错误信息
            AdLogger.error(logTag, new AdError2(107,
                    String.format("[%s] onError: on ad error, %d, %s", logTag, errorCode, errorMessage)));

            adBean.setEventTime("6", System.currentTimeMillis());
        }

        // Only logs; the ads are taken from onRewardVideoAdLoad.
        @Override
        public void onRewardVideoResult(List<KsRewardVideoAd> list) {
            AdLogger.debug(logTag, String.format("[%s] onRequestResult:list=%s", logTag, list));
        }

        // The loaded event is stamped even for an empty list. Only index 0 is used. An empty list,
        // a null ad or a disabled ad ends here with no error report and no callback.
        @Override
        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
            AdLogger.debug(logTag, "onRewardVideoAdLoad");
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            if (list != null && list.size() > 0) {
                rewardVideoAd = list.get(0);
                if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
                    // The interaction listener is attached before any show call, so play-start and
                    // reward events are not missed.
                    rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                            AdLogger.debug(logTag, "onAdClicked");
                            if (null != callback) callback.onAdClick(adBean);
                        }

                        @Override
                        public void onPageDismiss() {
                            AdLogger.debug(logTag, "onPageDismiss");
                            if (null != callback) callback.onAdClose(adBean);
                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {
                            AdLogger.debug(logTag, "onVideoPlayError");
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            AdLogger.debug(logTag, "onVideoPlayEnd");
                            if (null != callback) callback.onVideoComplete(adBean);
                        }

                        @Override
                        public void onVideoSkipToEnd(long l) {
                            AdLogger.debug(logTag, "onVideoSkipToEnd");
                        }

                        @Override
                        public void onVideoPlayStart() {
                            // Event "2" is stamped when playback starts, before onAdShow is
                            // forwarded.
                            adBean.setEventTime("2", System.currentTimeMillis());
                            AdLogger.debug(logTag, "onVideoPlayStart");
                            if (null != callback) callback.onAdShow(adBean);
                        }

                        @Override
                        public void onRewardVerify() {
                            // Event "5" is stamped when the SDK confirms the reward, before
                            // onAdReward is forwarded.
                            adBean.setEventTime("5", System.currentTimeMillis());
                            AdLogger.debug(logTag, "onRewardVerify");
                            if (null != callback) callback.onAdReward(adBean);
                        }

                        @Override
                        public void onRewardStepVerify(int i, int i1) {
                            AdLogger.debug(logTag, "onExtraRewardVerify");
                        }

                        @Override
                        public void onExtraRewardVerify(int i) {
                            AdLogger.debug(logTag, "onExtraRewardVerify");
                        }
                    });
                    // When isValid is false the ad stays loaded in rewardVideoAd, but no callback
                    // fires and it is not shown automatically.
                    if (reporter.isValid(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId())) {
                        // 不允许手动控制广告的展示时
                        if (!adBean.isPreload()) {
                            // onAdLoaded runs before the automatic show, so callers learn of the
                            // load first.
                            if (null != callback) callback.onAdLoaded(adBean);
                            rewardVideoAd.showRewardVideoAd(activity, null);
                        } else {
                            // 允许手动控制广告的展示时
                            reporter.reportEvent(self, AdStatus.AdEventKind.IS_READ, 0L, adBean.getChannelId(),
                                    placementId,adBean.getAppId(), adBean.getAdId());
                            // For preload beans the loader is reported as ready through IS_READ,
                            // and display waits for showAd().
                            if (null != callback) callback.onAdLoaded(adBean);
                        }
                    }
                }
            }
        }
    };
}
