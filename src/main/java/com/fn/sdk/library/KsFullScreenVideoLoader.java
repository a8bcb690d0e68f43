/*
 * Loads one Ks full-screen video ad and plays it as soon as it arrives. initAdApi stamps the
 * request start, builds the scene from the ad id and screen orientation, and fetches the load
 * manager by reflection, storing both in fields. loadAd then checks the id and the manager and
 * starts the request. fullScreenVideoListener keeps the first returned ad and notifies the
 * callback. If the reporter accepts the request and the ad is enabled, it attaches
 * mFullScreenVideoAdInteractionListener and shows the ad on the stored activity. Load failures are
 * reported through the inherited reporter and AdLogger and stamp event "6" on the shared AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class KsFullScreenVideoLoader extends BaseAdLoader<KsFullScreenVideoLoader> {

    private String logTag = "";
    private String appId = "";
    private String sdkPackage = "";
    private String channelCode = "";
    private Activity activity;
    /**
     * Set only when a load result arrives; while it is non-null, initAdApi skips all of its work.
     */
    private KsFullScreenVideoAd fullScreenAd;
    private KsLoadManager loadManager;
    /**
     * Held as Object and cast back to KsScene in loadAd; stays null when building the scene
     * failed.
     */
    private Object scene;
    private AdBean adBean;
    private FullScreenAdCallback callback;

    private KsFullScreenVideoLoader() {
    }

    public KsFullScreenVideoLoader(
            Activity activity,
            String logTag,
            String appId,
            String sdkPackage,
            String channelCode,
            AdBean adBean,
            FullScreenAdCallback callback) {
        this.logTag = logTag;
        this.appId = appId;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.channelCode = channelCode;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Runs only while no ad has been loaded. The scene is built before the manager is fetched, so
     * a failure there skips getLoadManager and leaves loadManager null. For example, Long.valueOf
     * throws NumberFormatException on an empty id; that is reported as 106 here, and loadAd then
     * rejects the empty id with 107.
     */
    public KsFullScreenVideoLoader initAdApi() {

        if (fullScreenAd == null) {
            try {


                adBean.setEventTime("1", System.currentTimeMillis());

                KsScene.Builder sceneBuilder = (KsScene.Builder) super.findConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class).newInstance(Long.valueOf(adBean.getAdId()));
                sceneBuilder.setBackUrl("ksad://returnback");
                // The same orientation value is compared with 2 after loading to choose landscape
                // playback.
                sceneBuilder.screenOrientation(adBean.getScreenOrientation());
                scene = sceneBuilder.build();

                loadManager = (KsLoadManager) super.findMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager").invoke(null);

            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException | NumberFormatException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    /**
     * An empty id is rejected with 107 before the manager is checked; otherwise onAdRequest fires
     * and the stored scene is passed to loadFullScreenVideoAd.
     */
    public KsFullScreenVideoLoader loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
            return this;
        }
        if (loadManager != null) {

            if (callback != null) {
                callback.onAdRequest(adBean);
            }

            // The scene comes from initAdApi and is not rebuilt here, so initAdApi has to run
            // first with the same AdBean.
            loadManager.loadFullScreenVideoAd((KsScene) scene, fullScreenVideoListener);
        } else {
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }


    /**
     * Final field created with the loader; it reads the loader's adBean, callback and activity
     * when the SDK calls back.
     */
    private final KsLoadManager.FullScreenVideoAdListener fullScreenVideoListener = new KsLoadManager.FullScreenVideoAdListener() {
        /**
         * 请求失败时的回调
         *  @param code 表示错误码
         *  @param message  表示错误信息
         */
        @Override
        public void onError(int code, String message) {
            // The SDK's code and message become the error body, while the reported code is 107.
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), code, message), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", code, message)));
            adBean.setEventTime("6", System.currentTimeMillis());

        }

        /**
         * 请求结果回调，仅打印日志
         */
        @Override
        public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
            // Only logs; storing and showing the ad happen in onFullScreenVideoAdLoad.
            AdLogger.debug(logTag, "onRequestResult");
        }

        /**
         * 广告数据拉取成功
         */
        @Override
        public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
            AdLogger.debug(logTag, "onFullScreenVideoAdLoad");

            // The loaded event is stamped before the empty check, so an empty list records both
            // the loaded event and event "6".
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());

            if (list == null || list.size() <= 0) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "no ad"), false, adBean);
                AdLogger.error(logTag, new AdError2(107, "no ad"));
                adBean.setEventTime("6", System.currentTimeMillis());
                return;
            }

            // Only the first ad is kept; any further ads in the list are ignored.
            fullScreenAd = list.get(0);
            if (callback != null) {
                // onAdLoaded fires before the reporter's validity check, so the callback can hear
                // of a load that is never shown.
                callback.onAdLoaded(adBean);
            }

            // A rejected request stops here, after the callback was already told the ad loaded.
            if (!reporter.isValid(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId())) {
                return;
            }
            if (fullScreenAd == null) {
                return;
            }

            // An orientation value of 2 selects landscape playback; any other value plays with
            // showLandscape false.
            boolean screenOrientation = adBean.getScreenOrientation() == 2;
            // 播放配置
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(screenOrientation)
                    .build();
            // An ad that reports itself disabled stays in fullScreenAd but is never shown, and no
            // callback reports this.
            if ((fullScreenAd == null) || (!fullScreenAd.isAdEnable())) {
                return;
            }
            // Attached before showing so that play-start and click events from this showing reach
            // the listener.
            fullScreenAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
            fullScreenAd.showFullScreenVideoAd(activity, videoPlayConfig);
        }
    };

    /**
     * Routes playback events to the callback; only play start and click stamp event times, "2" and
     * "3" respectively.
     */
    private final KsFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener = new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        //视频开始播放
        @Override
        public void onVideoPlayStart() {
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onVideoPlayStart");
            if (callback != null) {
                callback.onVideoStart(adBean);
            }

        }

        //视频播放结束
        @Override
        public void onVideoPlayEnd() {
            AdLogger.debug(logTag, "onVideoPlayEnd");
            if (callback != null) {
                callback.onVideoComplete(adBean);
            }
        }

        //视频播放出现错误
        @Override
        public void onVideoPlayError(int code, int extra) {
            // Play errors are only logged: nothing is reported and the callback is not told.
            AdLogger.debug(logTag, "onVideoPlayError");
        }

        //视频页面关闭事件
        @Override
        public void onPageDismiss() {
            // This is the only close notification the callback receives for a full-screen ad.
            AdLogger.debug(logTag, "onPageDismiss");
            if (callback != null) {
                callback.onAdClose(adBean);
            }
        }

        //跳过视频事件
        @Override
        public void onSkippedVideo() {
            AdLogger.debug(logTag, "onSkippedVideo");
            if (callback != null) {
                callback.onSkip(adBean);
            }
        }

        //广告点击
        @Override
        public void onAdClicked() {
            adBean.setEventTime("3", System.currentTimeMillis());
            AdLogger.debug(logTag, "onAdClicked");
            if (callback != null) {
                callback.onAdClick(adBean);
            }
        }
    };

}
