/*
 * Adapts a reward ad from the com.iBookStar SDK, which loads through a scene object rather than an
 * ad constructor. loadScene builds a YmScene for the ad id by reflection, and loadAd hands that
 * scene to the SDK's shared load manager. When the ad loads, the listener either shows it at once
 * or, for a preloaded adBean, registers this adapter with the reporter as ready. A later show goes
 * through showRewardAd or getResult, which do nothing until an enabled ad has arrived.
 * interactionListener relays events from the shown ad to the optional AdEventCallback and records
 * timestamps on adBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.iBookStar.YmLoadManager;
import com.iBookStar.YmRewardAd;
import com.iBookStar.YmScene;
import com.iBookStar.views.YmConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * 激励广告 适配
 */
public class RewardAdAdapter extends BaseAdLoader<RewardAdAdapter> implements AdResultProvider {

    /**
     * Host activity; the SDK shows the reward ad on it.
     */
    private Activity activity;
    private String logTag = "";
    private String appId = "";
    private String sceneId = "";
    private String channel = "";

    private AdBean adBean;
    private AdEventCallback eventCallback;

    /**
     * Built by loadScene. loadAd refuses to send a request without it and reports 105 instead.
     */
    private YmScene scene;
    /**
     * Assigned only by the load callback, once the SDK delivers an enabled ad. Both show methods
     * do nothing while it is null.
     */
    private YmRewardAd rewardAd;

    /**
     * Reference to the outer adapter for use inside the anonymous listeners, where this would mean
     * the listener itself.
     */
    private RewardAdAdapter self;

    volatile private boolean loaded = false;
    volatile private boolean shown = false;

    private RewardAdAdapter(){};

    public RewardAdAdapter(Activity activity, String logTag, String appId, String sceneId, String channel, AdBean adBean, AdEventCallback adEventCallback) {

        this.activity = activity;
        this.logTag = logTag;
        this.appId = appId;
        this.sceneId = sceneId;
        this.channel = channel;
        this.adBean = adBean;
        this.eventCallback = adEventCallback;

        self = this;
        this.resetFlags();
    }

    /**
     * Clears both flags. It is called from the constructor and from most failure branches of
     * loadScene and loadAd.
     */
    private void resetFlags() {
        this.loaded = false;
        this.shown = false;
    }

    /**
     * 初始化场景
     * @return RewardAdAdapter
     */
    public RewardAdAdapter loadScene() {

        // Scene creation is skipped once a reward ad has been delivered; before that, each call
        // builds the scene again.
        if(this.rewardAd == null) {
            try {
                this.adBean.setEventTime("1", System.currentTimeMillis());
                // Gives com.iBookStar.YmScene$Builder. The $ separator is the binary-name form
                // that reflective lookup needs for a nested class.
                String className = String.format("%s.%s", "com.iBookStar", "YmScene" + "$" + "Builder");
                // Uses the builder's no-argument constructor. The builder then takes the ad id as
                // its position id before build() produces the scene.
                YmScene.Builder builder = (YmScene.Builder)findConstructor(className).newInstance();
                builder.setPosId(this.adBean.getAdId());
                this.scene = builder.build();
            } catch (ClassNotFoundException cns) {
                this.resetFlags();
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        106, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 106, "No channel package at present " + cns.getMessage()), false, this.adBean
                );
                this.adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException me) {
                this.resetFlags();
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        106, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 106, "Channel interface error " + me.getMessage()), false, this.adBean
                );
                this.adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException ee) {
                this.resetFlags();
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
     * @return RewardAdAdapter
     */
    public RewardAdAdapter loadAd() {

        // Needs a non-null adBean with a non-empty ad id; anything else takes the 107 branch.
        if (this.adBean != null && !TextUtils.isEmpty(this.adBean.getAdId())) {
            if(this.scene != null) {
                if(this.eventCallback != null) this.eventCallback.onAdRequest(this.adBean);

                // The request goes through the load manager that YmConfig returns, not through an
                // object owned by this adapter. The anonymous listener receives either an error or
                // the loaded ad.
                YmLoadManager loadManager = YmConfig.getLoadManager();
                loadManager.loadRewardAd(this.scene, new YmLoadManager.RewardAdListener() {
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
                    }

                    @Override
                    public void onRewardAdLoad(YmRewardAd ymRewardAd) {
                        adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
                        // An ad that arrives but is not enabled is reported with inner code 148
                        // and dropped. rewardAd is not assigned, so later show calls have nothing
                        // to show.
                        if(!ymRewardAd.isAdEnable()) {
                            reporter.reportError(adBean.getChannelId(), channel,
                                    adBean.getAppId(), adBean.getAdId(),
                                    123, AdErrorBuilder.build(
                                            adBean.getChannelName(), adBean.getChannelId(), 148, "ad  is not valid"),
                                    true, adBean
                            );
                            AdLogger.error(logTag, new AdError2(148, String.format("onError:  ad  is not valid, %d, %s", 148, "ad load failed")));
                            return;
                        }

                        rewardAd = ymRewardAd;
                        // Attached before any show, so that events from the first display already
                        // reach interactionListener.
                        rewardAd.setRewardAdInteractionListener(interactionListener);

                        // Nothing is shown or announced unless the reporter still accepts this
                        // request.
                        if(reporter.isValid(adBean.getChannelId(), channel, adBean.getAppId(), adBean.getAdId())) {
                            // Outside preload, onAdLoaded fires first and the ad is then shown
                            // immediately on the host activity.
                            if(!adBean.isPreload()) {
                                if(eventCallback != null) eventCallback.onAdLoaded(adBean);
                                rewardAd.showRewardAd(activity);
                            } else {
                                // 预加载时只登记为就绪，由调用方稍后展示
                                reporter.reportEvent(self, AdStatus.AdEventKind.IS_READ, 0, adBean.getChannelId(), channel, adBean.getAppId(), adBean.getAdId());
                                if(eventCallback != null) eventCallback.onAdLoaded(adBean);
                            }
                        }
                    }

                });
            }else {
                this.resetFlags();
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
            this.resetFlags();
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
     * @return RewardAdAdapter
     */
    public RewardAdAdapter showRewardAd() {

        // Does nothing until onRewardAdLoad has stored an enabled ad; each further call repeats
        // the SDK show call.
        if(this.rewardAd != null) {
            this.rewardAd.showRewardAd(this.activity);
        }
        return this;
    }

    @Override
    public Object getResult() {
        // Fulfils AdResultProvider by showing the ad and returning this adapter. Whoever holds the
        // adapter registered with IS_READ can trigger display by asking for its result.
        return this.showRewardAd();
    }

    /**
     * 广告事件回调
     */
    private YmRewardAd.RewardAdInteractionListener interactionListener = new YmRewardAd.RewardAdInteractionListener() {
        // Exposure stamps code "2" before forwarding to the callback.
        @Override
        public void onAdShow() {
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

        // Completion of the ad is forwarded as onVideoComplete.
        @Override
        public void onAdComplete() {
            AdLogger.debug(logTag, "onAdComplete");
            if(eventCallback != null) eventCallback.onVideoComplete(adBean);
        }

        // An error during the ad's lifetime is reported with fixed inner code 110 under outer code
        // 123, and logged under 107.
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
        }

        // Reward verification stamps code "5" and forwards onAdReward.
        @Override
        public void onRewardVerify() {
            adBean.setEventTime("5", System.currentTimeMillis());
            AdLogger.debug(logTag, "onRewardVerify");
            if(eventCallback != null) eventCallback.onAdReward(adBean);
        }

        // A skip is only logged; no callback method is invoked.
        @Override
        public void onAdSkipped() {
            AdLogger.debug(logTag, "onAdSkipped");
        }
    };
}
