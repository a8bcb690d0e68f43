/*
 * Adapts a splash ad from the com.iBookStar SDK and renders it into a container the caller
 * supplies. loadScene builds a YmScene for the ad id by reflection, and loadAd passes the activity
 * and the scene to the SDK's shared load manager. An arriving ad is kept only while the activity
 * is not finishing. It is then wired to interactionListener and, if the reporter still accepts the
 * request, shown into the container straight away, since there is no preload branch. showSplashAd
 * and getResult show the stored ad again and do nothing before one has arrived. Events go to the
 * optional SplashAdCallback, with timestamps on adBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.iBookStar.YmLoadManager;
import com.iBookStar.YmScene;
import com.iBookStar.YmSplashAd;
import com.iBookStar.views.YmConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * 开屏广告 适配
 */
public class SplashAdAdapter extends BaseAdLoader<SplashAdAdapter> implements AdResultProvider {

    /**
     * Host activity, given to the load manager and checked with isFinishing before a loaded ad is
     * kept.
     */
    private Activity activity;
    /**
     * View the splash ad is shown into, both on load and from showSplashAd.
     */
    private ViewGroup container;
    private String logTag = "";
    private String appId = "";
    private String sceneId = "";
    private String channel = "";

    private AdBean adBean;
    private SplashAdCallback eventCallback;

    /**
     * Built by loadScene. loadAd reports 105 instead of sending a request while it is null.
     */
    private YmScene scene;
    /**
     * Set only when a load completes while the activity is still alive.
     */
    private YmSplashAd splashAd;

    private SplashAdAdapter self;


    private SplashAdAdapter(){};

    public SplashAdAdapter(Activity activity, String logTag, String appId, String sceneId, ViewGroup container, String channel, AdBean adBean, SplashAdCallback adEventCallback) {

        this.logTag = logTag;
        this.appId = appId;
        this.sceneId = sceneId;
        this.activity = activity;
        this.container = container;
        this.channel = channel;
        this.adBean = adBean;
        this.eventCallback = adEventCallback;

        self = this;
    }

    /**
     * 初始化场景
     * @return SplashAdAdapter
     */
    public SplashAdAdapter loadScene() {

        // The scene is built again on each call until a splash ad has been stored.
        if(splashAd == null) {
            try {
                this.adBean.setEventTime("1", System.currentTimeMillis());
                // Gives com.iBookStar.YmScene$Builder, the binary name that reflection needs for
                // the nested Builder class.
                String className = String.format("%s.%s", "com.iBookStar", "YmScene" + "$" + "Builder");
                // Uses the no-argument constructor; the ad id becomes the builder's position id
                // before build().
                YmScene.Builder builder = (YmScene.Builder)findConstructor(className).newInstance();
                builder.setPosId(this.adBean.getAdId());
                this.scene = builder.build();
            } catch (ClassNotFoundException cns) {
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        106, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 106, "No channel package at present " + cns.getMessage()), false, this.adBean
                );
                this.adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException me) {
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        106, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 106, "Channel interface error " + me.getMessage()), false, this.adBean
                );
                this.adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException ee) {
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        106, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 106, "unknown error " + ee.getMessage()), false, this.adBean
                );
                this.adBean.setEventTime("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * 请求
     * @return SplashAdAdapter
     */
    public SplashAdAdapter loadAd() {

        // A null adBean or an empty ad id takes the 107 branch at the end.
        if (this.adBean != null && !TextUtils.isEmpty(this.adBean.getAdId())) {
            if(this.scene != null) {
                if(this.eventCallback != null) this.eventCallback.onAdRequest(this.adBean);

                // The load is requested from the load manager that YmConfig returns. The anonymous
                // listener gets either onError or the loaded ad.
                YmLoadManager loadManager = YmConfig.getLoadManager();
                loadManager.loadSplashAd(activity, this.scene, new YmLoadManager.SplashAdListener() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        AdLogger.debug(logTag, "onAdLoadFailed");
                        reporter.reportError(adBean.getChannelId(), channel,
                                adBean.getAppId(), adBean.getAdId(),
                                123, AdErrorBuilder.build(
                                        adBean.getChannelName(), adBean.getChannelId(), errorCode, msg),
                                true, adBean
                        );
                        AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", errorCode, msg)));
                        adBean.setEventTime("6", System.currentTimeMillis());
                    }

                    @Override
                    public void onSplashAdLoad(YmSplashAd ymSplashAd) {
                        adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
                        // An ad that arrives after the activity has started finishing is reported
                        // with inner code 148 and discarded, so nothing is shown into a view that
                        // is being torn down.
                        if(activity.isFinishing()) {
                            reporter.reportError(adBean.getChannelId(), channel,
                                    adBean.getAppId(), adBean.getAdId(),
                                    123, AdErrorBuilder.build(
                                            adBean.getChannelName(), adBean.getChannelId(), 148, "activity  is finishing"),
                                    true, adBean
                            );
                            AdLogger.error(logTag, new AdError2(148, String.format("onError:  activity  is finishing, %d, %s", 148, "ad load timeout")));
                            return;
                        }

                        splashAd = ymSplashAd;
                        // Attached before show, so that the first exposure already reaches
                        // interactionListener.
                        splashAd.setSplashAdInteractionListener(interactionListener);
                        // Only a request the reporter still accepts is shown. The callback learns
                        // of the load first, and the ad is then shown immediately into the
                        // container.
                        if(reporter.isValid(adBean.getChannelId(), channel, adBean.getAppId(), adBean.getAdId())) {
                            if(eventCallback != null) eventCallback.onAdLoaded(adBean);
                            splashAd.show(container);

                        }
                    }

                });
            }else {
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        105, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 105, "ad api object null"),
                        false, this.adBean
                );
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                this.adBean.setEventTime("6", System.currentTimeMillis());
            }
        } else {
            this.reporter.reportError(
                    this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                    107, AdErrorBuilder.build(
                            this.adBean.getChannelName(), this.adBean.getChannelId(), 107, "adId empty error"),
                    true, this.adBean
            );
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            this.adBean.setEventTime("6", System.currentTimeMillis());
        }

        return this;
    }

    /**
     * 显示
     * @return SplashAdAdapter
     */
    public SplashAdAdapter showSplashAd() {

        // Does nothing before an ad is stored; otherwise each call shows it into the container
        // again.
        if(this.splashAd != null) {
            this.splashAd.show(this.container);
        }
        return this;
    }

    @Override
    public Object getResult() {
        // Fulfils AdResultProvider by showing the stored ad and returning this adapter.
        return this.showSplashAd();
    }

    /**
     * 广告事件回调
     */
    private YmSplashAd.SplashAdInteractionListener interactionListener = new YmSplashAd.SplashAdInteractionListener() {
        @Override
        public void onAdShow() {
            // Exposure stamps code "2" before forwarding to the callback.
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onAdExposure");
            if(eventCallback != null) eventCallback.onAdExposure(adBean);
        }

        @Override
        public void onAdClick() {
            AdLogger.debug(logTag, "onAdClick");
            if(eventCallback != null) eventCallback.onAdClick(adBean);
        }

        @Override
        public void onAdClose() {
            AdLogger.debug(logTag, "onAdClose");
            if(eventCallback != null) eventCallback.onAdClose(adBean);
        }

        // A skip is only logged; SplashAdCallback receives nothing for it.
        @Override
        public void onAdSkip() {
            AdLogger.debug(logTag, "onAdSkip");
        }

        // Reported with fixed inner code 110 under outer code 123, logged under 107, then stamped
        // "6".
        @Override
        public void onAdError() {
            AdLogger.debug(logTag, "onAdLoadFailed");
            reporter.reportError(adBean.getChannelId(), channel,
                    adBean.getAppId(), adBean.getAdId(),
                    123, AdErrorBuilder.build(
                            adBean.getChannelName(), adBean.getChannelId(), 110, "ad load failed"),
                    true, adBean
            );
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", 110, "ad load failed")));

            adBean.setEventTime("6", System.currentTimeMillis());
        }
    };
}
