/*
 * Builds a rewarded-video object from the pro.dxys.ad package by reflection and relays its events
 * to an AdEventCallback, reporting problems through the inherited reporter. The expected order is
 * createReward, then loadReward, then, for preloaded beans, a later showReward, which getResult
 * also calls. On load, the inner listener either shows at once or reports readiness and waits,
 * depending on adBean.isPreload(). Closing the ad clears rewardAd, so the adapter must be created
 * again before another load or show.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pro.dxys.ad.AdSdkReward;
import pro.dxys.ad.listener.OnAdSdkRewardListener;

/**
 * Implementing AdResultProvider lets a caller trigger display through getResult without knowing
 * this concrete type.
 */
public class AdSdkRewardAdapter extends BaseAdLoader<AdSdkRewardAdapter> implements AdResultProvider {
    private String tag = "";
    private String configKey = "";
    private String extraKey = "";
    private String placementId = "";
    private Activity activity;
    private AdEventCallback callback;
    private AdBean adBean;
    private AdSdkReward rewardAd;
    /**
     * Holds this adapter so the inner listener can pass it to reportEvent as the event source.
     */
    private AdSdkRewardAdapter selfRef;
    private volatile boolean readyFlag = false;
    private volatile boolean cachedFlag = false;

    private AdSdkRewardAdapter() {
    }

    public AdSdkRewardAdapter(Activity activity, String tag, String configKey, String extraKey, String placementId, AdBean adBean, AdEventCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.configKey = configKey;
        this.extraKey = extraKey;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
        selfRef = this;
    }

    @Override
    public Object getResult() {
        return showReward();
    }

    /**
     * 创建奖励广告
     *
     * @return AdSdkRewardAdapter
     */
    public AdSdkRewardAdapter createReward() {
        // Unlike the dialog adapter, construction runs on the calling thread with no UI-thread
        // hop, and no event time is stamped. After a close has cleared rewardAd, a new call builds
        // a fresh object.
        if (rewardAd == null) {
            try {
                // Resolves to "pro.dxys.ad.AdSdkReward". The constructor must take (Activity,
                // OnAdSdkRewardListener), and rewardListener is passed so events reach this
                // adapter.
                String clazzPath = String.format("%s.AdSdkReward", AdConstants.getSdkPackage());
                Constructor<?> constructor = findConstructor(clazzPath, Activity.class, OnAdSdkRewardListener.class);
                rewardAd = (AdSdkReward) constructor.newInstance(activity, rewardListener);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), placementId,
                        adBean.getAppId(), adBean.getAdId(),
                        106,
                        AdErrorBuilder.build(adBean.getChannelName(),
                                adBean.getChannelId(),
                                106,
                                "Channel interface error " + e.getMessage()
                        ),
                        false, adBean);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), placementId,
                        adBean.getAppId(), adBean.getAdId(),
                        106,
                        AdErrorBuilder.build(adBean.getChannelName(),
                                adBean.getChannelId(),
                                106,
                                "No channel package at present " + e.getMessage()
                        ),
                        false, adBean);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), placementId,
                        adBean.getAppId(), adBean.getAdId(),
                        106,
                        AdErrorBuilder.build(adBean.getChannelName(),
                                adBean.getChannelId(),
                                106,
                                "unknown error " + e.getMessage()
                        ),
                        false, adBean);
            } catch (InstantiationException e) {

                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 开启广告拉取
     *
     * @return this/AdSdkRewardAdapter
     */
    public AdSdkRewardAdapter loadReward() {
        // An empty ad id stops the load with code 107, and no event time is stamped.
        if (adBean == null || TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(
                    adBean.getChannelId(), placementId,
                    adBean.getAppId(),
                    adBean.getAdId(),
                    107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
                            107, "adId empty error"),
                    true, adBean
            );
            AdLogger.error(tag, new AdError2(107, "adId empty error"));
        } else {
            // rewardAd is null either when createReward failed or after a previous ad was closed,
            // and both cases are reported as code 105.
            if (rewardAd != null) {
                if (callback != null) {
                    callback.onAdRequest(adBean);
                }
                rewardAd.load();
            } else {
                reporter.reportError(adBean.getChannelId(), placementId,
                        adBean.getAppId(), adBean.getAdId(),
                        105,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"),
                        false, adBean);
                AdLogger.error(tag, new AdError2(105, "ad api object null"));
            }
        }
        return this;
    }


    /**
     * 显示广告
     */
    public AdSdkRewardAdapter showReward() {
        // Calls show() whenever an object exists, without checking readiness or
        // adBean.isPreload(). With rewardAd null nothing happens and this is still returned.
        if (rewardAd != null) {
            rewardAd.show();
        }
        return this;
    }

    /**
     * Created with the adapter and handed to the reward constructor in createReward, so it exists
     * before any load can report back.
     */
    final OnAdSdkRewardListener rewardListener = new OnAdSdkRewardListener() {
        @Override
        public void onAdLoad() {
            // If reporter.isValid rejects the ids, nothing further happens. Otherwise a preloaded
            // bean gets an IS_READ event with value 0 plus onAdLoaded, leaving display to
            // showReward. A non-preloaded bean gets onAdLoaded and is shown at once. If a close
            // cleared rewardAd before this arrives, code 107 with inner code 110 is reported.
            AdLogger.debug(tag, "onVideoDownloadSuccess");
            readyFlag = true;
            if (reporter.isValid(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId())) {
                if (rewardAd != null) {
                    if (adBean.isPreload()) {
                        AdLogger.debug(tag, "onVideoDownloadSuccess-isCanPreload22222");
                        reporter.reportEvent(selfRef, AdStatus.AdEventKind.IS_READ, 0L,
                                adBean.getChannelId(), placementId,
                                adBean.getAppId(),
                                adBean.getAdId()
                        );
                        if (null != callback) {
                            callback.onAdLoaded(adBean);
                        }
                    } else {
                        AdLogger.debug(tag, "onVideoDownloadSuccess-isCanPreload");
                        if (null != callback) {
                            callback.onAdLoaded(adBean);
                        }
                        rewardAd.show();
                    }
                } else {
                    reporter.reportError(
                            adBean.getChannelId(), placementId,
                            adBean.getAppId(),
                            adBean.getAdId(),
                            107,
                            AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 110, "onVideoReady: video ad no ready, try again"),
                            true,
                            adBean
                    );
                }
            }
        }

        @Override
        public void onVideoCached() {
            // Only forwarded to the callback, with no state change in the adapter.
            if (null != callback) {
                callback.onVideoCached(adBean);
            }
        }


        @Override
        public void onAdShow() {
            if (null != callback) {
                callback.onAdShow(adBean);
            }
        }

        @Override
        public void onVideoComplete() {
            if (null != callback) {
                callback.onVideoComplete(adBean);
            }
        }

        @Override
        public void onReward() {
            if (null != callback) {
                callback.onAdReward(adBean);
            }
        }

        @Override
        public void onAdClose(boolean isComplete) {
            // The isComplete argument is not used. Clearing rewardAd after notifying makes later
            // showReward calls do nothing, and makes loadReward report 105 until createReward runs
            // again.
            if (null != callback) {
                callback.onAdClose(adBean);
            }
            rewardAd = null;
        }

        @Override
        public void onAdClick() {
            if (null != callback) {
                callback.onAdClick(adBean);
            }
        }

        @Override
        public void onError(String msg) {
            // Reported with outer code 123 and inner code 110, while the logged error carries 107.
            // For example, msg "x" logs "onError: on ad error, 110, x". No event time is stamped.
            AdLogger.debug(tag, "onVideoError");
            reporter.reportError(adBean.getChannelId(), placementId,
                    adBean.getAppId(), adBean.getAdId(),
                    123,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 110, msg),
                    true, adBean);
            AdLogger.error(tag, new AdError2(107, String.format("onError: on ad error, %d, %s", 110, msg)));
        }
    };

}
