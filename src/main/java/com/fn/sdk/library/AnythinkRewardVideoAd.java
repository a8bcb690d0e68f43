/*
 * Loads an Anythink reward video for one AdBean and plays it at once, turning SDK callbacks into
 * AdEventCallback calls and reporter errors. Callers run initAd and then loadAd: initAd sets up
 * the SDK and builds the ATRewardVideoAd by reflection once, loadAd starts the request, and
 * rewardVideoListener handles what comes back. Init, load and play failures are reported through
 * the reporter and stamp event "6" on the adBean, while progress stamps "1", the loaded code, "2"
 * and "5". On init and load failures, reset clears adShown and adFinished.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reward video adapter for the Anythink channel. initAd builds the SDK objects by class name,
 * loadAd requests an ad, and the listener shows the ad as soon as it loads, but only when the
 * reporter's isValid allows it.
 */
public class AnythinkRewardVideoAd extends BaseAdLoader<AnythinkRewardVideoAd> {
    private String logTag = "";
    private String unitName = "";
    private String channelName = "";
    private Activity activity;
    private String scene = "";

    private AdBean adBean;
    private AdEventCallback listener;
    //rewardVideoAd
    private ATRewardVideoAd rewardVideoAd;
    /**
     * Set to true just after show is called in the loaded callback. It is volatile, so a write
     * made in a listener callback is visible to other threads.
     */
    private volatile boolean adShown = false;
    private volatile boolean adFinished = false;


    private AnythinkRewardVideoAd() {
    }

    public AnythinkRewardVideoAd(Activity activity, String logTag, String unitName, String channelName, String scene, AdBean adBean, AdEventCallback listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.unitName = unitName;
        this.channelName = channelName;
        this.scene = scene;
        this.adBean = adBean;
        this.listener = listener;
        reset();
    }

    private void reset() {
        adShown = false;
        adFinished = false;
    }

    /**
     * Stamps event "1" on every call, even when the ad object already exists. The SDK object is
     * built only while rewardVideoAd is null, so repeated calls reuse it. The init method is found
     * by the names AnyThinkChannelInfo supplies and is invoked statically with the activity, app
     * id and app key. The ad is then constructed from the activity and ad id. Any reflection
     * failure leaves rewardVideoAd null, so a later loadAd takes the 105 branch.
     */
    public AnythinkRewardVideoAd initAd() {
        adBean.setEventTime("1", System.currentTimeMillis());
        if (rewardVideoAd == null) {
            //第三方广告SDK实例化准备
            try {
                Method clazzInit = findMethod(String.format("%s.%s", AnyThinkChannelInfo.getPackageName(), AnyThinkChannelInfo.getApiClassName()),
                        AnyThinkChannelInfo.getInitMethodName(), Context.class, String.class, String.class);
                clazzInit.invoke(null, activity, adBean.getAppId(), adBean.getAppKey());

                Constructor<?> clazz = findConstructor(String.format("%s.%s", "com.anythink.rewardvideo", "api.ATRewardVideoAd"), Context.class, String.class);
                rewardVideoAd = (ATRewardVideoAd) clazz.newInstance(activity, adBean.getAdId());
                // The listener is registered here and again in loadAd before each load.
                rewardVideoAd.setAdListener(rewardVideoListener);

            } catch (ClassNotFoundException e) {
                reset();
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                reset();
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reset();
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * There are three cases. An empty ad id reports 107. An object built by initAd gets
     * onAdRequest and then an SDK load, whose outcome arrives in rewardVideoListener. A missing
     * object reports 105. For example, calling loadAd without initAd, or after initAd hit
     * ClassNotFoundException, takes the 105 branch.
     */
    public AnythinkRewardVideoAd loadAd() {
        if (adBean == null || TextUtils.isEmpty(adBean.getAdId())) {
            reset();
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(rewardVideoListener);
            if (listener != null) {
                // onAdRequest is called before load, so the listener hears of the request ahead of
                // any callback that load produces.
                listener.onAdRequest(adBean);
            }
            //加载广告
            rewardVideoAd.load();
        } else {
            reset();
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * A single listener instance serves the ad object. It reads adBean, scene, listener and
     * rewardVideoAd from the enclosing adapter, so it sees whatever those fields hold when the SDK
     * calls back.
     */
    private ATRewardVideoExListener rewardVideoListener = new ATRewardVideoExListener() {

        @Override
        public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
            AdLogger.debug(logTag, "onVideoAdPlayonRewardonDeeplinkCallback");
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // The loaded event is stamped before the isValid check, so it is recorded even when
            // isValid rejects the ad and nothing is shown.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(logTag, "onVideoAdLoadSuccess");
            if (reporter.isValid(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId())) {
                // Shows the ad only if the SDK reports it ready. If isValid allows it but the ad
                // is not ready, outer code 107 is reported with inner code 110, and nothing is
                // shown.
                if (null != rewardVideoAd && rewardVideoAd.isAdReady()) { //广告已加载，随时调用show方法
                    if (listener != null) {
                        // onAdLoaded reaches the listener just before show is called, so the
                        // caller learns of the load ahead of the play-start callback.
                        listener.onAdLoaded(adBean);

                    }
                    rewardVideoAd.show(activity, null);
                    adShown = true;
                } else {
                    reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 110, "onVideoReady: video ad no ready, try again"), true, adBean);
                }
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError errorMsg) {
            AdLogger.debug(logTag, "onVideoAdLoadError");
            reset();
            // The SDK error code is a string and is parsed as the inner code. It must be numeric,
            // since parseInt throws otherwise, before the log and event "6" lines run.
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), Integer.parseInt(errorMsg.getCode()), errorMsg.getDesc()), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("[%s] onVideoAdLoadError: on ad error, %d, %s", logTag, Integer.parseInt(errorMsg.getCode()), errorMsg.getDesc())));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            // Event "2" marks play start, and this is the only place where onAdShow reaches the
            // listener.
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onVideoAdPlayStart");
            if (listener != null) {
                listener.onAdShow(adBean);
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            AdLogger.debug(logTag, "onRewardedVideoAdPlayEnd");
            if (listener != null) {
                listener.onVideoComplete(adBean);
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError errorMsg, ATAdInfo atAdInfo) {
            // isRequestValid is consulted here, not isValid as in the loaded callback.
            if (reporter.isRequestValid(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId())) {
                AdLogger.debug(logTag, "onVideoAdPlayError");
            }
            // The error is reported whatever isRequestValid says; that check only decides the
            // debug log.
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "onRewardedVideoAdPlayFailed : " + errorMsg.toString()), true, adBean);
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            AdLogger.debug(logTag, "onRewardedVideoAdClosed");
            if (listener != null) {
                listener.onAdClose(adBean);
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            AdLogger.debug(logTag, "onVideoAdClicked");
            if (listener != null) {
                listener.onAdClick(adBean);
            }
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            // Event "5" is stamped before onAdReward, so the reward time is already set when the
            // listener runs.
            adBean.setEventTime("5", System.currentTimeMillis());
            AdLogger.debug(logTag, "onVideoAdPlayonReward");
            if (listener != null) {
                listener.onAdReward(adBean);
            }
        }
    };

}
