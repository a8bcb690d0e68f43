/*
 * Wraps the channel SDK's interstitial ad. createAd builds the SDK object by reflection and passes
 * it the private listener, loadAd asks that object to fetch, and the listener receives the SDK's
 * callbacks. The two public methods must be called in that order: loadAd without a successful
 * createAd reports error 105 and fetches nothing. Each step stamps an event time on the shared
 * AdBean and relays lifecycle events to the optional InterstitialAdCallback, while failures go to
 * the inherited reporter and to AdLogger. A loaded ad is shown at once, since there is no preload
 * branch, provided the reporter still accepts the request.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.octopus.group.InterstitialAd;
import com.octopus.group.InterstitialAdListener;

import java.lang.reflect.InvocationTargetException;

/**
 * 插页广告 适配
 */
public class InterstitialAdAdapter extends BaseAdLoader<InterstitialAdAdapter> {

    /**
     * Host activity, passed to the SDK constructor as its Context and used to post the show call
     * onto its UI thread.
     */
    private Activity activity;
    /**
     * Tag used for every AdLogger call in this adapter.
     */
    private String logTag = "";
    private String appId = "";
    private String sceneId = "";
    /**
     * Channel name passed to every reporter call, alongside the ids read from adBean.
     */
    private String channel = "";

    /**
     * Supplies the ad id, timeout and channel metadata, and collects the event timestamps set at
     * each step.
     */
    private AdBean adBean;
    private InterstitialAdCallback eventCallback;

    /**
     * SDK interstitial object; it is null until createAd succeeds and stays null when reflection
     * fails.
     */
    private InterstitialAd interstitialAd;



    private InterstitialAdAdapter(){};

    public InterstitialAdAdapter(Activity activity, String logTag, String appId, String sceneId, String channel, AdBean adBean, InterstitialAdCallback adEventCallback) {

        this.activity = activity;
        this.logTag = logTag;
        this.appId = appId;
        this.sceneId = sceneId;
        this.channel = channel;
        this.adBean = adBean;
        this.eventCallback = adEventCallback;
    }

    /**
     * 创建广告
     * @return InterstitialAdAdapter
     */
    public InterstitialAdAdapter createAd() {

        // This guard makes createAd idempotent: once an instance exists, later calls skip creation
        // and just return this.
        if(this.interstitialAd == null) {
            try {
                this.adBean.setEventTime("1", System.currentTimeMillis());
                // Resolves to com.octopus.group.InterstitialAd through
                // OctopusChannelInfo.packageName(). Looking the class up by name at run time turns
                // an absent channel library into a caught exception here.
                final String className = String.format("%s.%s", OctopusChannelInfo.packageName(), "InterstitialAd");
                // The signature (Context, String, InterstitialAdListener, long) must match the SDK
                // exactly, or NoSuchMethodException is thrown. The listener field is already set,
                // because field initialisers run before any constructor body.
                this.interstitialAd = (InterstitialAd)findConstructor(className, Context.class, String.class, InterstitialAdListener.class, long.class)
                        .newInstance(this.activity, this.adBean.getAdId(), this.listener, this.adBean.getTimeout());
            }  catch (NoSuchMethodException | ClassNotFoundException ce) {
                ce.printStackTrace();
                // A missing class or constructor is reported with code 106, logged, and stamped
                // with code "6". interstitialAd stays null, so a following loadAd reports 105.
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        106, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 106, "No channel package at present " + ce.getMessage()), false, this.adBean
                );
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + ce.getMessage()));
                this.adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException  ee) {
                ee.printStackTrace();
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        106, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 106, "unknown error " + ee.getMessage()), false, this.adBean
                );
                AdLogger.error(logTag, new AdError2(106, "unknown error " + ee.getMessage()));
                this.adBean.setEventTime("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    /**
     * 请求广告
     * @return InterstitialAdAdapter
     */
    public InterstitialAdAdapter loadAd() {

        // TextUtils.isEmpty rejects both a null and an empty ad id with 107, before the SDK object
        // is even checked.
        if (TextUtils.isEmpty(this.adBean.getAdId())) {
            this.reporter.reportError(
                    this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                    107, AdErrorBuilder.build(
                            this.adBean.getChannelName(), this.adBean.getChannelId(), 107, "adId empty error"),
                    true, this.adBean
            );
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            this.adBean.setEventTime("6", System.currentTimeMillis());
        } else {

            if(this.interstitialAd != null) {
                // The callback is told about the request before the SDK load starts. The outcome
                // arrives later through listener.onAdLoaded or onAdFailed.
                if(this.eventCallback != null) this.eventCallback.onAdRequest(this.adBean);
                this.interstitialAd.loadAd();
            } else {
                this.reporter.reportError(
                        this.adBean.getChannelId(), this.channel, this.adBean.getAppId(), this.adBean.getAdId(),
                        105, AdErrorBuilder.build(
                                this.adBean.getChannelName(), this.adBean.getChannelId(), 105, "ad api object null"),
                        false, this.adBean
                );
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                this.adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * 广告监听事件
     */
    private final InterstitialAdListener listener = new InterstitialAdListener() {

        // The ad is shown only if the reporter still accepts this channel/app/ad combination and
        // the SDK reports isLoaded. The show call is posted to the activity's UI thread, whichever
        // thread delivered this callback.
        @Override
        public void onAdLoaded(){
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            if (reporter.isValid(adBean.getChannelId(), channel, adBean.getAppId(), adBean.getAdId())) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.showAd(activity);
                        }
                    });
                }
            }
        }

        @Override
        public void onAdShown() {
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onAdShown");
            if(eventCallback != null) eventCallback.onAdExposure(adBean);
        }

        // Reports with outer code 107 and inner code 123, logs the same, then stamps "6" like the
        // other failure paths.
        @Override
        public void onAdFailed(int errorCode) {
            AdLogger.debug(logTag, "onAdFailed");
            reporter.reportError(adBean.getChannelId(), channel,
                    adBean.getAppId(), adBean.getAdId(),
                    107, AdErrorBuilder.build(
                            adBean.getChannelName(), adBean.getChannelId(), 123, "onAdFailed"),
                    true, adBean
            );
            AdLogger.error(logTag, new AdError2(107, String.format("onInterstitialAdLoadError: on ad error, %d, %s", 123, "onAdFailed")));

            adBean.setEventTime("6", System.currentTimeMillis());
        }

        // Close and click are forwarded unchanged to the optional callback, and no timestamp is
        // recorded for either.
        @Override
        public void onAdClosed() {
            AdLogger.debug(logTag, "onAdClosed");
            if(eventCallback != null) eventCallback.onAdClose(adBean);
        }

        @Override
        public void onAdClick() {
            AdLogger.debug(logTag, "onAdClick");
            if(eventCallback != null) eventCallback.onAdClick(adBean);
        }
    };
}
