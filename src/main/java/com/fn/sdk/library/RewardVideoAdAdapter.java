/*
 * Adapts the channel SDK's rewarded video ad. createAd constructs the SDK object by reflection and
 * passes it the private listener, and loadAd starts the fetch. When loading finishes, the listener
 * either shows the ad at once or, for a preloaded adBean, registers this adapter with the reporter
 * as ready. showAd and getResult show the ad later and do nothing if creation failed. createAd
 * must run before loadAd, otherwise loadAd reports 105. Timestamps go onto the shared adBean, and
 * events go to the optional AdEventCallback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.octopus.group.RewardedVideoAd;
import com.octopus.group.RewardedVideoAdListener;

import java.lang.reflect.InvocationTargetException;

/**
 * 激励视频广告 适配
 */
public class RewardVideoAdAdapter extends BaseAdLoader<RewardVideoAdAdapter> implements AdResultProvider {

    private Activity activity;
    private String logTag = "";
    private String appId = "";
    private String sceneId = "";
    private String channel = "";

    private AdBean adBean;
    private AdEventCallback eventCallback;

    /**
     * Created once by createAd; it stays null when reflection fails.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Outer adapter reference, needed inside the anonymous listener where this names the listener.
     */
    private RewardVideoAdAdapter self;

    volatile private boolean loaded = false;
    volatile private boolean shown = false;


    private RewardVideoAdAdapter(){};

    public RewardVideoAdAdapter(Activity activity, String logTag, String appId, String sceneId, String channel, AdBean adBean, AdEventCallback adEventCallback) {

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
     * Clears both flags; it is called from the constructor and from each failure branch of
     * createAd and loadAd.
     */
    private void resetFlags() {
        this.loaded = false;
        this.shown = false;
    }

    /**
     * 创建广告
     * @return RewardVideoAdAdapter
     */
    public RewardVideoAdAdapter createAd() {

        // This guard makes createAd idempotent: an existing instance is kept and the call just
        // returns this.
        if(this.rewardedVideoAd == null) {
            try {
                this.adBean.setEventTime("1", System.currentTimeMillis());
                // Resolves to com.octopus.group.RewardedVideoAd through
                // OctopusChannelInfo.packageName().
                final String classname = String.format("%s.%s", OctopusChannelInfo.packageName(), "RewardedVideoAd");
                // The SDK must offer a constructor taking (Context, String,
                // RewardedVideoAdListener, long), or NoSuchMethodException is thrown. The ad id
                // and timeout come from adBean.
                this.rewardedVideoAd = (RewardedVideoAd)findConstructor(classname, Context.class, String.class, RewardedVideoAdListener.class, long.class)
                        .newInstance(this.activity, this.adBean.getAdId(), this.listener, this.adBean.getTimeout());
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
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException ee) {
                this.resetFlags();
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        106, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 106, "unknown error " + ee.getMessage()), false, this.adBean
                );
                this.adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * 请求广告
     * @return RewardVideoAdAdapter
     */
    public RewardVideoAdAdapter loadAd() {

        // A null adBean or an empty ad id is rejected with 107.
        if (this.adBean != null && !TextUtils.isEmpty(this.adBean.getAdId())) {
            if(this.rewardedVideoAd != null) {
                if(this.eventCallback != null) this.eventCallback.onAdRequest(this.adBean);
                // The result comes back asynchronously through the listener's load or failure
                // callback.
                this.rewardedVideoAd.loadAd();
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
     * 显示广告
     * @return RewardVideoAdAdapter
     */
    public RewardVideoAdAdapter showAd() {

        // Does nothing when creation failed; otherwise each call asks the SDK to show again.
        if(this.rewardedVideoAd != null) {
            this.rewardedVideoAd.showAd(this.activity);
        }
        return this;
    }

    @Override
    public Object getResult() {
        // Fulfils AdResultProvider by showing the ad and returning this adapter, which is how a
        // preloaded ad registered as IS_READ is displayed later.
        return this.showAd();
    }

    /**
     * 广告监听事件
     */
    private final RewardedVideoAdListener listener = new RewardedVideoAdListener() {

        // Only a request the reporter still accepts goes further. Outside preload, the callback is
        // told first and the ad is shown only if the SDK still reports isLoaded. Under preload,
        // self is registered as IS_READ and the ad is announced without being shown.
        @Override
        public void onRewardedVideoAdLoaded() {
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            if(reporter.isValid(adBean.getChannelId(), channel, adBean.getAppId(), adBean.getAdId())) {
                if(!adBean.isPreload()) {
                    if(eventCallback != null) eventCallback.onAdLoaded(adBean);
                    if(rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.showAd(activity);
                    }
                } else {
                    // 预加载时只登记为就绪，由调用方稍后展示
                    reporter.reportEvent(self, AdStatus.AdEventKind.IS_READ, 0, adBean.getChannelId(), channel, adBean.getAppId(), adBean.getAdId());
                    if(eventCallback != null) eventCallback.onAdLoaded(adBean);
                }
            }
        }

        // Forwards the SDK errorCode into the built error under outer code 123, logs it under 107,
        // and stamps "6".
        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            AdLogger.debug(logTag, "onAdLoadFailed");
            reporter.reportError(adBean.getChannelId(), channel,
                    adBean.getAppId(), adBean.getAdId(),
                    123, AdErrorBuilder.build(
                            adBean.getChannelName(), adBean.getChannelId(), errorCode, "ad load failed"),
                    true, adBean
            );
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", errorCode, "ad load failed")));

            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onRewardedVideoAdShown() {
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onAdExposure");
            if(eventCallback != null) eventCallback.onAdExposure(adBean);
        }

        // Close is only logged; this adapter never calls AdEventCallback.onAdClose.
        @Override
        public void onRewardedVideoAdClosed() {
            AdLogger.debug(logTag, "onRewardedVideoAdClosed");
        }

        // Reward stamps code "5" before onAdReward is forwarded.
        @Override
        public void onRewarded() {
            adBean.setEventTime("5", System.currentTimeMillis());
            AdLogger.debug(logTag, "onReward");
            if(eventCallback != null) eventCallback.onAdReward(adBean);
        }

        @Override
        public void onRewardedVideoClick() {
            AdLogger.debug(logTag, "onAdClick");
            if(eventCallback != null) eventCallback.onAdClick(adBean);
        }
    };
}
