/*
 * Loads a reward video through the Wannuosili ad manager for one AdBean. It either shows the video
 * at once or, in preload mode, keeps it for a later showAd. initAdManager gets the manager by
 * reflection, and loadAd builds a slot from the ad id, user id and media extra and starts the
 * load. rewardListener wires interaction callbacks onto the loaded ad. getResult, from
 * AdResultProvider, just calls showAd, so a preloaded ad is shown when its result is requested.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.wannuosili.sdk.WNAdManager;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.lang.reflect.InvocationTargetException;

public class WannuosiliRewardVideoAd extends BaseAdLoader<WannuosiliRewardVideoAd> implements AdResultProvider {
    private String logTag = "";
    private String unitName = "";
    private String channelName = "";
    private Activity activity;
    private String scene = "";
    /**
     * Holds the adapter itself, so the anonymous listener can pass it to reportEvent, where plain
     * this would refer to the listener.
     */
    private WannuosiliRewardVideoAd self;
    private AdEventCallback listener;
    private AdBean adBean;
    //广告对象
    private WNAdManager adManager;
    /**
     * Set only in onLoad after isValid passes. showAd does nothing while it is null.
     */
    private WNRewardVideoAd rewardVideoAd;

    private WannuosiliRewardVideoAd() {

    }

    public WannuosiliRewardVideoAd(Activity activity, String logTag, String unitName, String channelName, String scene, AdBean adBean, AdEventCallback listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.unitName = unitName;
        this.channelName = channelName;
        this.scene = scene;
        this.adBean = adBean;
        this.listener = listener;
        self = this;
    }

    /**
     * Stamps event "1" on every call. The manager is obtained once, by invoking the static
     * no-argument getAdManager on WNAdSdk in the channelName package: for channelName "a.b", that
     * is a.b.WNAdSdk. On failure, adManager stays null, and loadAd then reports 105.
     */
    public WannuosiliRewardVideoAd initAdManager() {
        adBean.setEventTime("1", System.currentTimeMillis());
        if (adManager == null) {
            //第三方广告SDK实例化准备
            try {
                adManager = (WNAdManager) findMethod(String.format("%s.%s", channelName, "WNAdSdk"), "getAdManager").invoke(null);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    public WannuosiliRewardVideoAd loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else if (adManager != null) {
            if (listener != null) {
                listener.onAdRequest(adBean);
            }

            WNAdSlot adSlot = new WNAdSlot.Builder()
                    .setSlotId(adBean.getAdId())
                    .setUserId(adBean.getUserId())
                    .setMediaExtra(adBean.getMediaExtra())
                    .build();
            // Every outcome of this request comes back through rewardListener, either as onLoad
            // with the ad or as onError.
            adManager.loadRewardVideoAd(adSlot, rewardListener);
        } else {
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    private final WNRewardVideoAd.RewardVideoAdListener rewardListener = new WNRewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            AdLogger.info(logTag, "onPlayedError: " + msg);
            // The outer code is 107 and the inner code is fixed at 120, whatever code the SDK
            // passed in. Only the message text is kept.
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 120, "onPlayedError: " + msg), true, adBean);
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onLoad(WNRewardVideoAd ad) {
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            // A new interaction listener is built for each loaded ad and set before the isValid
            // check, so it is attached even to an ad that is then not kept.
            WNRewardVideoAd.InteractionListener adInteractionListener = new WNRewardVideoAd.InteractionListener() {
                @Override
                public void onAdShow() {
                    // One show event produces onAdExposure and then onAdShow, after event "2" is
                    // stamped.
                    adBean.setEventTime("2", System.currentTimeMillis());
                    AdLogger.info(logTag, "onAdShow");
                    if (listener != null) {
                        listener.onAdExposure(adBean);
                    }
                    if (listener != null) {
                        listener.onAdShow(adBean);
                    }
                }

                @Override
                public void onAdClick() {
                    AdLogger.info(logTag, "onAdClick");
                    if (listener != null) {
                        listener.onAdClick(adBean);
                    }
                }

                @Override
                public void onAdClose() {
                    AdLogger.info(logTag, "onAdClose");
                    if (listener != null) {
                        listener.onAdClose(adBean);
                    }
                }

                @Override
                public void onVideoComplete() {
                    AdLogger.info(logTag, "onVideoComplete");
                    if (listener != null) {
                        listener.onVideoComplete(adBean);
                    }
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s) {
                    AdLogger.info(logTag, "onRewardVerify");
                    // Only a verified reward stamps event "5" and reaches onAdReward. The other
                    // two arguments are only received and not used.
                    if (b) {
                        adBean.setEventTime("5", System.currentTimeMillis());
                        if (listener != null) {
                            listener.onAdReward(adBean);
                        }
                    }
                }
            };
            ad.setInteractionListener(adInteractionListener);
            if (reporter.isValid(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId())) {
                rewardVideoAd = ad;
                // In preload mode, the reporter gets an IS_READ event carrying this adapter and
                // 0L, and the listener gets onAdLoaded, but the ad waits for showAd. Otherwise,
                // onAdLoaded is followed by an immediate show.
                if (adBean.isPreload()) {
                    // 预加载模式：仅通知已就绪，稍后再展示
                    reporter.reportEvent(self, AdStatus.AdEventKind.IS_READ, 0L, adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId());
                    if (listener != null) {
                        listener.onAdLoaded(adBean);
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoaded(adBean);
                    }
                    rewardVideoAd.showRewardVideoAd(activity);
                }
            }
        }
    };

    @Override
    public Object getResult() {
        return showAd();
    }

    /**
     * Shows only in preload mode, and only after onLoad has stored an ad. Non-preload ads were
     * already shown on load, so here they are skipped. Returns this, which is also the value
     * getResult hands back.
     */
    public WannuosiliRewardVideoAd showAd() {
        if (rewardVideoAd != null && adBean != null) {
            if (adBean.isPreload()) {
                rewardVideoAd.showRewardVideoAd(activity);
            }
        }
        return this;
    }
}
