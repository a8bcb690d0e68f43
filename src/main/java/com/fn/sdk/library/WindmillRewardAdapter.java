/*
 * Builds a rewarded-video ad from the Windmill SDK by reflection and drives it through load and
 * show, relaying listener events to an AdEventCallback and stamping event times on the AdBean.
 * createAd builds the request and ad objects; startLoad attaches rewardListener and starts
 * loading. For a preloaded bean, showAd or getResult displays the ad later. The showRequested flag
 * limits the success callback to one handled ready event per load, and startLoad, createAd
 * failures and load errors reset it. Errors go through the inherited reporter with outer codes
 * 105, 106 or 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WindmillRewardAdapter extends BaseAdLoader<WindmillRewardAdapter> implements AdResultProvider {
    private String tag = "";
    private String slotKey = "";
    private String configKey = "";
    private String placementId = "";
    private Activity activity;
    private AdEventCallback callback;
    private AdBean adBean;
    private WMRewardAd rewardAd;
    private WindmillRewardAdapter selfRef;
    /**
     * Set by the first ready load success after a reset. Later success callbacks are skipped until
     * resetFlags runs again.
     */
    private volatile boolean showRequested = false;
    private volatile boolean readyFlag = false;

    private WindmillRewardAdapter() {
    }

    public WindmillRewardAdapter(Activity activity, String tag, String slotKey, String configKey, String placementId, AdBean adBean, AdEventCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.slotKey = slotKey;
        this.configKey = configKey;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
        selfRef = this;

        // Starts both flags false so the first load success is handled.
        resetFlags();
    }

    @Override
    public Object getResult() {
        // Shows the ad only for a preloaded bean and returns this adapter rather than a show
        // result.
        return showAd();
    }

    /**
     * 重置标志位
     */
    private void resetFlags() {
        showRequested = false;
        readyFlag = false;
    }


    /**
     * 创建广告
     *
     * @return WindmillRewardAdapter
     */
    public WindmillRewardAdapter createAd() {
        // Builds only when no ad exists. Event "1" is stamped before the reflective calls, so it
        // is recorded even if they fail.
        if (rewardAd == null) {
            try {
                adBean.setEventTime("1", System.currentTimeMillis());
                // Looks up WMRewardAdRequest(String, String, Map); the ad id fills the first slot
                // and the other two are null.
                Constructor<?> adRequestConstructor = findConstructor(String.format("%s.%s", "com.windmill.sdk.reward", "WMRewardAdRequest"), String.class, String.class, Map.class);
                WMRewardAdRequest request = (WMRewardAdRequest) adRequestConstructor.newInstance(adBean.getAdId(), null, null);

                // The parameter type is taken from the built request's runtime class. No listener
                // is passed at construction, because startLoad attaches it.
                Constructor<?> adApiConstructor = findConstructor(String.format("%s.%s", "com.windmill.sdk.reward", "WMRewardAd"), Activity.class, request.getClass());
                rewardAd = (WMRewardAd) adApiConstructor.newInstance(activity, request);
            } catch (ClassNotFoundException e) {
                resetFlags();
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()),
                        false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetFlags();
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106,
                                "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetFlags();
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106,
                                "unknown error " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }


    /**
     * 开启广告拉取
     *
     * @return this/WindmillRewardAdapter
     */
    public WindmillRewardAdapter startLoad() {
        // A null bean is reported with null ids and returns early, since there is no bean to read
        // ids from or stamp. A bean with an empty ad id is reported as 107 and stamped "6".
        if (adBean == null || TextUtils.isEmpty(adBean.getAdId())) {
            resetFlags();
            if (adBean == null) {
                reporter.reportError(null, placementId, null, null, 107,
                        AdErrorBuilder.build(null, null, 107, "adId empty error"), true, null);
                return this;
            }
            reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"),
                    true, adBean);
            AdLogger.error(tag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            if (rewardAd != null) {
                // The listener is attached on every load rather than at creation, so it is in
                // place before loadAd() can report back.
                rewardAd.setRewardedAdListener(rewardListener);
                if (callback != null) {
                    callback.onAdRequest(adBean);
                }
                // A new load may run the success path again.
                resetFlags();
                rewardAd.loadAd();
            } else {
                resetFlags();
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 105,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"),
                        false, adBean);
                AdLogger.error(tag, new AdError2(105, "ad api object null"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }


    /**
     * 显示广告
     */
    public WindmillRewardAdapter showAd() {
        // Without preload, the success callback has already shown the ad, so this call does
        // nothing in that case.
        if (rewardAd != null && adBean != null && adBean.isPreload()) {
            rewardAd.show(activity, null);
        }
        return this;
    }

    private final WMRewardAdListener rewardListener = new WMRewardAdListener() {
        /**
         * 广告请求成功
         * @param placement 广告位id
         */
        @Override
        public void onVideoAdLoadSuccess(String placement) {
            // The loaded event code is stamped even when reporter.isValid rejects the ids. When
            // the ids are valid and isReady() is true, the first success after a reset does one of
            // two things. A preloaded bean gets IS_READ with value 0 plus onAdLoaded; otherwise
            // the callback is notified and the ad shown at once. If not ready, code 107 with inner
            // code 110 is reported and showRequested is left unchanged.
            AdLogger.debug(tag, "onVideoAdLoadSuccess");
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            if (reporter.isValid(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId())) {
                if (rewardAd != null && rewardAd.isReady()) {
                    // 只处理一次
                    if (!showRequested) {
                        // Set before any callback or show, so any success callback arriving after
                        // this point is skipped.
                        showRequested = true;
                        if (adBean.isPreload()) {
                            reporter.reportEvent(
                                    selfRef, AdStatus.AdEventKind.IS_READ, 0L,
                                    adBean.getChannelId(), placementId,
                                    adBean.getAppId(),
                                    adBean.getAdId()
                            );
                            if (null != callback) {
                                callback.onAdLoaded(adBean);
                            }
                        } else {
                            if (null != callback) {
                                callback.onAdLoaded(adBean);
                            }
                            rewardAd.show(activity, null);
                        }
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

        /**
         * 广告请求失败
         * @param err 具体错误信息
         * @param placementId 广告位id
         */
        @Override
        public void onVideoAdLoadError(WindMillError err, String placementId) {
            AdLogger.debug(tag, "onVideoAdLoadError");
            // Resetting the flags lets a later startLoad handle success again. The placementId
            // parameter shadows the field, so the report names the field explicitly. The SDK's
            // code and message become the inner detail: for example, code 5 with message "m" logs
            // "[tag] onVideoAdLoadError: on ad error, 5, m".
            resetFlags();
            reporter.reportError(
                    adBean.getChannelId(), WindmillRewardAdapter.this.placementId,
                    adBean.getAppId(),
                    adBean.getAdId(),
                    107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), err.getErrorCode(), err.getMessage()),
                    true,
                    adBean
            );
            AdLogger.error(tag, new AdError2(107, String.format("[%s] onVideoAdLoadError: on ad error, %d, %s", tag, err.getErrorCode(), err.getMessage())));
        }


        @Override
        public void onVideoAdPlayStart(AdInfo info) {
            // Play start stamps event "2" and is relayed to the callback as onAdShow.
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(tag, "onVideoAdPlayStart");
            if (null != callback) {
                callback.onAdShow(adBean);
            }
        }

        @Override
        public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
            // Play errors are only logged, and only when reporter.isRequestValid accepts the ids.
            // The callback is not told, but event "6" is stamped in every case.
            if (reporter.isRequestValid(adBean.getChannelId(), WindmillRewardAdapter.this.placementId, adBean.getAppId(), adBean.getAdId())) {
                AdLogger.debug(tag, "onVideoAdPlayError");
            }
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onVideoAdPlayEnd(AdInfo info) {
            AdLogger.debug(tag, "onVideoAdPlayEnd");
            if (null != callback) {
                callback.onVideoComplete(adBean);
            }
        }

        @Override
        public void onVideoAdClicked(AdInfo info) {
            AdLogger.debug(tag, "onVideoAdClicked");
            if (null != callback) {
                callback.onAdClick(adBean);
            }
        }

        @Override
        public void onVideoAdClosed(AdInfo info) {
            // Closing neither clears rewardAd nor resets flags, so a new startLoad reuses the same
            // ad object.
            AdLogger.debug(tag, "onVideoAdClosed");
            if (null != callback) {
                callback.onAdClose(adBean);
            }
        }

        @Override
        public void onVideoRewarded(AdInfo info, WMRewardInfo rewardInfo) {
            // Stamps event "5" before relaying the reward; the AdInfo and WMRewardInfo details are
            // not passed on.
            adBean.setEventTime("5", System.currentTimeMillis());
            if (null != callback) {
                callback.onAdReward(adBean);
            }
        }
    };

}
