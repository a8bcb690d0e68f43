/*
 * Wraps a Baidu rewarded video ad for one ad slot, reporting each step to the inherited reporter
 * and passing playback events to an AdEventCallback. Callers run createAd, which builds the SDK
 * object by reflection, and then loadAd; the SDK answers through adListener. When a load
 * completes, a non-preload ad is shown at once. A preload ad waits for getResult or a won
 * applyBidResult to show it. Failures in createAd, loadAd and onAdFailed report an error and stamp
 * event key "6" on the shared AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BaiduRewardVideoAdLoader extends AdBiddingBase implements AdResultProvider {
    private String logTag = "";
    private String extraValue = "";
    private String channelPackage = "";
    private String posId = "";
    private Activity activity;
    /**
     * Holds this loader so that the anonymous adListener, whose own this is the listener, can pass
     * the loader to reportEvent and onBidPrice.
     */
    private BaiduRewardVideoAdLoader self;
    private AdEventCallback listener;
    private RewardVideoAd rewardVideoAd;
    private AdBean adBean;
    private volatile boolean isLoaded = false;
    private volatile boolean isShown = false;
    /**
     * Field initializers run before the constructor body, so createAd always hands the SDK a
     * non-null listener.
     */
    RewardVideoAd.RewardVideoAdListener adListener = new RewardVideoAd.RewardVideoAdListener() {

        @Override
        public void onAdShow() {
            // Key "2" is stamped before any notification, and the same show is then reported to
            // the listener both as a show and as an exposure.
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onAdShow");
            if (listener != null)
                listener.onAdShow(adBean);
            if (listener != null)
                listener.onAdExposure(adBean);
        }

        @Override
        public void onAdClick() {
            AdLogger.debug(logTag, "onAdClick");
            if (listener != null)
                listener.onAdClick(adBean);
        }

        @Override
        public void onAdClose(float v) {
            AdLogger.debug(logTag, "onAdClose");
            if (listener != null)
                listener.onAdClose(adBean);
        }

        @Override
        public void onAdFailed(String s) {
            AdLogger.debug(logTag, "onVideoError");
            // The failure goes only to the reporter, the log and key "6"; the listener gets no
            // callback here.
            reporter.reportError(adBean.getChannelId()
                    , posId
                    , adBean.getAppId()
                    , adBean.getAdId()
                    , 123
                    , AdErrorBuilder.build(adBean.getChannelName()
                            , adBean.getChannelId()
                            , 110
                            , s)
                    , true, adBean);
            AdLogger.error(logTag, new AdError2(107
                    , String.format("onError: on ad error, %d, %s"
                    , 110
                    , s)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onVideoDownloadSuccess() {
            AdLogger.debug(logTag, "onVideoDownloadSuccess");
        }

        @Override
        public void onVideoDownloadFailed() {
            AdLogger.debug(logTag, "onVideoDownloadFailed");

        }

        @Override
        public void playCompletion() {
            AdLogger.debug(logTag, "onVideoComplete");
            if (listener != null)
                listener.onVideoComplete(adBean);
        }

        @Override
        public void onAdLoaded() {
            // The loaded time is stamped before the validity check, so it is kept even when the
            // reporter rejects this result.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            // Only a result the reporter accepts is checked for readiness and passed on; the eCPM
            // step below runs either way.
            if (reporter.isValid(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId())) {
                // A loaded ad that the SDK does not mark ready is reported with code 107, is not
                // announced and is not shown, and no key "6" is stamped.
                if (rewardVideoAd == null || !rewardVideoAd.isReady()) {
                    reporter.reportError(adBean.getChannelId()
                            , posId
                            , adBean.getAppId()
                            , adBean.getAdId()
                            , 107
                            , AdErrorBuilder.build(adBean.getChannelName()
                                    , adBean.getChannelId()
                                    , 110
                                    , "onVideoReady: video ad no ready, try again")
                            , true, adBean);
                } else {
                    // A preload ad is only marked read and announced; showing waits for getResult
                    // or a won bid.
                    if (adBean.isPreload()) {
                        reporter.reportEvent(self
                                , AdStatus.AdEventKind.IS_READ
                                , 0L
                                , adBean.getChannelId()
                                , posId
                                , adBean.getAppId()
                                , adBean.getAdId());
                        if (listener != null)
                            listener.onAdLoaded(adBean);
                    } else {
                        if (listener != null)
                            listener.onAdLoaded(adBean);
                        // A non-preload ad is announced first and then shown straight away.
                        rewardVideoAd.show();
                    }
                }
            }
            // The eCPM level string reaches onBidPrice as an int only when the reporter is also an
            // AdCallbackHost; for example "350" becomes 350.
            if (reporter instanceof AdCallbackHost) {
                try {
                    reporter.onBidPrice(Integer.parseInt(rewardVideoAd.getECPMLevel()), posId, adBean, self);
                } catch (Exception e) {
                    // a missing or unparsable eCPM level is ignored
                }
            }
        }

        // A skip is forwarded as onAdClose, so the listener sees a skip and a close the same way.
        @Override
        public void onAdSkip(float v) {
            AdLogger.debug(logTag, "onSkippedVideo");
            if (listener != null)
                listener.onAdClose(adBean);
        }

        @Override
        public void onRewardVerify(boolean b) {
            AdLogger.debug(logTag, "onReward");
            // Only a verified reward stamps key "5" and reaches onAdReward; a false result is only
            // logged.
            if (b) {
                adBean.setEventTime("5", System.currentTimeMillis());
                if (listener != null)
                    listener.onAdReward(adBean);
            }
        }
    };

    /**
     * getResult just shows the ad, and onBidResult settles the bid; both return this loader.
     */
    @Override
    public Object getResult() {
        return show();
    }

    @Override
    public Object onBidResult(boolean bidSuccess, int pos, int price) {
        return applyBidResult(bidSuccess, pos, price);
    }

    private BaiduRewardVideoAdLoader() {
    }

    public BaiduRewardVideoAdLoader(Activity activity
            , String logTag
            , String extraValue
            , String channelPackage
            , String posId
            , AdBean adBean
            , AdEventCallback listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.extraValue = extraValue;
        this.channelPackage = channelPackage;
        this.posId = posId;
        this.adBean = adBean;
        this.listener = listener;
        this.self = this;
        this.resetState();
    }

    /**
     * Clears both flags; it runs on construction and on every createAd or loadAd failure.
     */
    private void resetState() {
        isLoaded = false;
        isShown = false;
    }

    public BaiduRewardVideoAdLoader createAd() {
        // Key "1" is stamped on every call, even when an existing SDK object is reused.
        adBean.setEventTime("1", System.currentTimeMillis());
        if (rewardVideoAd == null) {
            try {
                // The class name is channelPackage plus ".RewardVideoAd", and its constructor must
                // take exactly (Context, String, RewardVideoAdListener); the activity is passed as
                // the Context.
                Constructor<?> constructor = findConstructor(String.format("%s.%s", channelPackage, "RewardVideoAd")
                        , Context.class, String.class, RewardVideoAd.RewardVideoAdListener.class);
                rewardVideoAd = (RewardVideoAd) constructor.newInstance(activity, adBean.getAdId(), adListener);
            } catch (ClassNotFoundException e) {
                // Each catch leaves rewardVideoAd null, so a later loadAd reports code 105 instead
                // of loading.
                resetState();
                reporter.reportError(adBean.getChannelId()
                        , posId
                        , adBean.getAppId()
                        , adBean.getAdId()
                        , 106
                        , AdErrorBuilder.build(adBean.getChannelName()
                                , adBean.getChannelId()
                                , 106
                                , "No channel package at present " + e.getMessage())
                        , false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetState();
                reporter.reportError(adBean.getChannelId()
                        , posId
                        , adBean.getAppId()
                        , adBean.getAdId()
                        , 106
                        , AdErrorBuilder.build(adBean.getChannelName()
                                , adBean.getChannelId()
                                , 106
                                , "Channel interface error " + e.getMessage())
                        , false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetState();
                reporter.reportError(adBean.getChannelId()
                        , posId
                        , adBean.getAppId()
                        , adBean.getAdId()
                        , 106
                        , AdErrorBuilder.build(adBean.getChannelName()
                                , adBean.getChannelId()
                                , 106
                                , "unknown error " + e.getMessage())
                        , false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    public BaiduRewardVideoAdLoader loadAd() {
        // An empty ad id is reported as 107 before the SDK object is examined, so this error takes
        // precedence over a failed createAd.
        if (adBean == null || TextUtils.isEmpty(adBean.getAdId())) {
            resetState();
            reporter.reportError(adBean.getChannelId()
                    , posId
                    , adBean.getAppId()
                    , adBean.getAdId()
                    , 107
                    , AdErrorBuilder.build(adBean.getChannelName()
                            , adBean.getChannelId()
                            , 107
                            , "adId empty error")
                    , true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            // The callback hears about the request before the SDK load starts.
            if (rewardVideoAd != null) {
                if (listener != null)
                    listener.onAdRequest(adBean);
                rewardVideoAd.load();
            } else {
                resetState();
                reporter.reportError(adBean.getChannelId()
                        , posId
                        , adBean.getAppId()
                        , adBean.getAdId()
                        , 105
                        , AdErrorBuilder.build(adBean.getChannelName()
                                , adBean.getChannelId()
                                , 105
                                , "ad api object null")
                        , false, adBean);
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    public BaiduRewardVideoAdLoader show() {
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
        return this;
    }

    /**
     * On a win, a positive price is passed as a string before showing; for example 350 gives
     * biddingSuccess("350"), while a price of 0 skips that report but still shows. A loss reports
     * "203" and shows nothing. Without an SDK object, nothing happens.
     */
    public BaiduRewardVideoAdLoader applyBidResult(boolean bidSuccess, int pos, int price) {
        if (rewardVideoAd != null) {
            if (bidSuccess) {
                if (price > 0) rewardVideoAd.biddingSuccess(String.valueOf(price));
                rewardVideoAd.show();
            } else {
                rewardVideoAd.biddingFail("203");
            }
        }
        return this;
    }
}
