/*
 * Loads an Anythink splash ad for one AdBean and forwards SDK events to a SplashAdCallback. initAd
 * is called first: it sets up the SDK by reflection with the app id and app key, then builds an
 * ATSplashAd bound to splashListener. loadAd then requests the ad. Init failures report 106 and
 * load-precondition failures report 107 or 105, each logging through AdLogger and stamping event
 * "6". onNoAdError reports 107 with the SDK's own code inside.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Splash adapter for Anythink. A loaded ad is shown into container when the reporter's isValid
 * allows it.
 */
public class AnythinkSplashAd extends BaseAdLoader<AnythinkSplashAd> {
    private String logTag = "";
    private String unitName = "";
    private String channelName = "";
    private Activity activity;
    private ViewGroup container;
    private String scene = "";

    private ATSplashAd splashAd;
    private SplashAdCallback listener;
    private AdBean adBean;

    public AnythinkSplashAd(Activity activity, String logTag, String unitName, String channelName, ViewGroup container, String scene, AdBean adBean, SplashAdCallback listener) {
        this.logTag = logTag;
        this.unitName = unitName;
        this.channelName = channelName;
        this.activity = activity;
        this.container = container;
        this.scene = scene;
        this.adBean = adBean;
        this.listener = listener;
    }

    /**
     * Event "1" is stamped inside the null check, so only a call that actually builds the ad
     * records it. The listener goes to the constructor, so no separate setAdListener call is made.
     */
    public AnythinkSplashAd initAd() {
        if (splashAd == null) {
            try {
                //第三方广告SDK实例化准备
                adBean.setEventTime("1", System.currentTimeMillis());
                Method clazzInit = findMethod(String.format("%s.%s", AnyThinkChannelInfo.getPackageName(), AnyThinkChannelInfo.getApiClassName()),
                        AnyThinkChannelInfo.getInitMethodName(), Context.class, String.class, String.class);  //初始化时使用此
                clazzInit.invoke(null, activity, adBean.getAppId(), adBean.getAppKey());   //初始化时使用此

                Constructor<?> clazz = findConstructor(String.format("%s.%s", "com.anythink.splashad", "api.ATSplashAd"), Context.class, String.class, ATSplashAdListener.class);
                splashAd = (ATSplashAd) clazz.newInstance(activity, adBean.getAdId(), splashListener);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * An empty ad id reports 107. Otherwise, a built splashAd gets onAdRequest and then loadAd,
     * and a null one reports 105.
     */
    public AnythinkSplashAd loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else if (splashAd != null) {
            if (listener != null) {
                listener.onAdRequest(adBean);
            }
            splashAd.loadAd();
        } else {
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    private final ATSplashAdListener splashListener = new ATSplashAdListener() {
        @Override
        public void onAdLoaded(boolean isTimeout) {
            AdLogger.debug(logTag, "onSplashAdSuccessLoad");
            if (reporter.isValid(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId())) {
                if (splashAd != null) {
                    splashAd.show(activity, container);
                }
            }
            if (listener != null) {
                listener.onAdLoaded(adBean);
            }
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
        }

        @Override
        public void onNoAdError(AdError adError) {
            // The outer code is always 107. The inner code is the SDK's string code parsed as an
            // int, so it must be numeric.
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), Integer.parseInt(adError.getCode()), adError.getDesc()), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", Integer.parseInt(adError.getCode()), adError.getDesc())));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onAdShow(ATAdInfo atAdInfo) {
            AdLogger.debug(logTag, "onSplashAdSuccessPresent");
            // Event "2" is stamped on show, but unlike clicks and dismissal, nothing is forwarded
            // to the listener.
            adBean.setEventTime("2", System.currentTimeMillis());
        }

        @Override
        public void onAdClick(ATAdInfo atAdInfo) {
            AdLogger.debug(logTag, "onSplashAdClicked");
            if (listener != null) {
                listener.onAdClick(adBean);
            }
        }

        // Dismissal is forwarded to the listener as onAdClose.
        public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashEyeAd) {
            AdLogger.debug(logTag, "onSplashClosed");
            if (listener != null) {
                listener.onAdClose(adBean);
            }
        }

        @Override
        public void onAdLoadTimeout() {
        }
    };
}
