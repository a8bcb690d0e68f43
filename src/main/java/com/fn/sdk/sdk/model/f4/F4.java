/*
 * Connects a second ad channel to the shared channel base and gates every ad request on one init
 * flag. init starts the SDK with the bean's app id, then reflectively sets a personalization state
 * and reads the integrated SDK version. It records success in initialized. Each of the seven ad
 * methods casts the listener to its ad type and rejects the request with code 102 unless
 * initialized is true. When initialized is true, the method builds the matching wrapper, attaches
 * the AdCallback2 and starts it. init must therefore succeed before any ad call, and a failed init
 * makes every later request fail until init succeeds.
 */
package com.fn.sdk.sdk.model.f4;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.library.AdChannelBase;
import com.fn.sdk.library.AdListener;
import com.fn.sdk.library.BannerEventListener;
import com.fn.sdk.library.DrawEventListener;
import com.fn.sdk.library.FeedAdCallback;
import com.fn.sdk.library.FullScreenAdCallback;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.AdEventCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.AdError2;
import com.fn.sdk.library.GdtConfig;
import com.fn.sdk.library.GdtBannerAd;
import com.fn.sdk.library.GdtDrawAd;
import com.fn.sdk.library.GdtNativeFlowAd;
import com.fn.sdk.library.GdtFullScreenAd;
import com.fn.sdk.library.GdtInterstitialAdAdapter;
import com.fn.sdk.library.GdtRewardAd;
import com.fn.sdk.library.GdtSplashAd;
import com.fn.sdk.library.AdCallback2;
import com.fn.sdk.library.AdErrorBuilder;
import com.fn.sdk.library.AdLogger;
import com.fn.sdk.strategy.databean.AdBean;
import com.fnmobi.gdt.GdtApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F4 extends AdChannelBase<F4> {
    /**
     * Written only by init and read by every ad method. Because the field is volatile, a value set
     * by init on one thread is seen by ad calls on another. It starts false, so requests made
     * before init are rejected with 102.
     */
    private volatile boolean initialized = false;

    @Override
    public String getPackageName() {
        return GdtConfig.getPackageName();
    }

    @Override
    public String getVersion() {
        return GdtConfig.getVersion();
    }

    @Override
    public String getSdkName() {
        return GdtConfig.getSdkName();
    }

    @Override
    public String getChannel() {
        return GdtConfig.getChannel();
    }

    @Override
    public F4 init(AdCallback2 callback, Activity activity, String SDKSourceKey, AdBean bean) {
        if (TextUtils.isEmpty(bean.getAppId())) {
            AdLogger.error(getSdkName(), new AdError2(106, getSdkName()+" appId empty error"));
            // The empty-id case passes true as the last reportError flag, while each exception
            // branch below passes false.
            callback.reportError(bean.getChannelId(), SDKSourceKey,bean.getAppId(), bean.getAdId(), 106, AdErrorBuilder.build(bean.getChannelName(), bean.getChannelId(), 106, "appId empty error"), true, bean);
            initialized = false;
        } else {
            try {
                // The application context is passed rather than the Activity itself.
                GdtApi.getInstance().init(activity.getApplicationContext(),bean.getAppId());
                // Personalized ads stay on when the request config or the global SDK state asks for them
                Method method = getStaticMethod("com.qq.e.comm.managers.setting.GlobalSetting", "setPersonalizedState", int.class);
                // The value is 0 when the config's personalized state is 1. Otherwise it is 0 if
                // FnAdSDK.state is true and 1 if it is false. For example, config state 0 with
                // FnAdSDK.state false gives 1, and config state 1 gives 0 whatever FnAdSDK.state
                // holds.
                method.invoke(null, callback.getConfig().getPersonalizedState() == 1?0: FnAdSDK.state?0:1);
                Method sdkVersion = getStaticMethod("com.qq.e.comm.managers.status.SDKStatus", "getIntegrationSDKVersion");
                // The result is cast to String. TextUtils.isEmpty treats both null and "" as
                // empty, so either one falls back to the config's version constant.
                String sdkVersionStr = (String) sdkVersion.invoke(null);
                bean.setSdkVersion(TextUtils.isEmpty(sdkVersionStr)? GdtConfig.getVersion() :sdkVersionStr);
                initialized = true;
            } catch (ClassNotFoundException e) {
                callback.reportError(bean.getChannelId(), SDKSourceKey,bean.getAppId(), bean.getAdId(), 106, AdErrorBuilder.build(bean.getChannelName(), bean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, bean);
                AdLogger.error(getSdkName(), new AdError2(106, "No channel package at present " + e.getMessage()));
                initialized = false;
            } catch (NoSuchMethodException e) {
                callback.reportError(bean.getChannelId(), SDKSourceKey,bean.getAppId(), bean.getAdId(), 106, AdErrorBuilder.build(bean.getChannelName(), bean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, bean);
                AdLogger.error(getSdkName(), new AdError2(106, "Channel interface error " + e.getMessage()));
                initialized = false;
            } catch (IllegalAccessException | InvocationTargetException e) {
                callback.reportError(bean.getChannelId(), SDKSourceKey,bean.getAppId(), bean.getAdId(), 106, AdErrorBuilder.build(bean.getChannelName(), bean.getChannelId(), 106, "uno error " + e.getMessage()), false, bean);
                AdLogger.error(getSdkName(), new AdError2(106, "uno error " + e.getMessage()));
                initialized = false;
            }
        }
        return this;
    }

    /**
     * The listener cast runs before the init check, so a wrong listener type throws
     * ClassCastException even when init has failed. A null listener is allowed.
     */
    public void splashAd(AdCallback2 callback, Activity activity, ViewGroup container,  String sdkSourceKey, AdBean adBean, AdListener eventCallback) {
        SplashAdCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (SplashAdCallback) eventCallback;
        }
        if (!initialized) {
            // Reported with the final flag true and code 102, then logged with the channel name;
            // the method returns without creating a wrapper.
            callback.reportError(adBean.getChannelId(), sdkSourceKey, adBean.getAppId(), adBean.getAdId(), 102, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "sdk init error") , true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // Splash and banner are the only wrappers here that receive the container; the other ad
        // types are built without it.
        GdtSplashAd splash = new GdtSplashAd(activity, getSdkName(), getChannel(), getPackageName(), container, sdkSourceKey, adBean, listenerNormal);
        splash.setAdCallback(callback);
        splash.load().show();
    }

    public void bannerAd(AdCallback2 callback, Activity activity, ViewGroup container,  String sdkSourceKey, AdBean adBean, AdListener eventCallback) {
        BannerEventListener listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (BannerEventListener) eventCallback;
        }
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), sdkSourceKey, adBean.getAppId(), adBean.getAdId(),102, AdErrorBuilder.build(adBean.getChannelName(),adBean.getChannelId(),102, "sdk init error"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // The banner path has the same gate and cast rules; the wrapper is loaded and shown in one
        // chain.
        GdtBannerAd bannerAdapter = new GdtBannerAd(activity, getSdkName(), getChannel(), getPackageName(), container,  sdkSourceKey, adBean, listenerNormal);
        bannerAdapter.setAdCallback(callback);
        bannerAdapter.load().show();
    }

    public void rewardAd(AdCallback2 callback, Activity activity, ViewGroup container, String sdkSourceKey, AdBean adBean, AdListener eventCallback) {
        AdEventCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (AdEventCallback) eventCallback;
        }
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), sdkSourceKey, adBean.getAppId(), adBean.getAdId(),  102, AdErrorBuilder.build(adBean.getChannelName(),adBean.getChannelId(),102, "sdk init error"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // The reward wrapper takes no container, so the container argument is ignored on this
        // path.
        GdtRewardAd gRewardAd = new GdtRewardAd(activity, getSdkName(), getChannel(), getPackageName(), sdkSourceKey, adBean, listenerNormal);
        gRewardAd.setAdCallback(callback);
        gRewardAd.load().show();
    }


    public void interstitialAd(AdCallback2 callback, Activity activity, ViewGroup viewGroup, String sdkSourceKey, AdBean serverBean, AdListener eventCallback) {
        // The interstitial listener must be an InterstitialAdCallback, or the cast fails.
        InterstitialAdCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (InterstitialAdCallback) eventCallback;
        }
        if (!initialized) {
            callback.reportError(serverBean.getChannelId(), sdkSourceKey, serverBean.getAppId(), serverBean.getAdId(), 102, AdErrorBuilder.build(serverBean.getChannelName(),serverBean.getChannelId(),102, "sdk init error"), true, serverBean);
            AdLogger.error(getSdkName(), new AdError2(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // The adapter is built without a container, and the callback must be attached before
        // execution starts.
        GdtInterstitialAdAdapter gInterstitial = new GdtInterstitialAdAdapter(activity, getSdkName(), getChannel(), getPackageName(),  sdkSourceKey, serverBean, listenerNormal);
        gInterstitial.setAdCallback(callback);
        // Interstitial and flow ads start through loadAd().execute(), full-screen through
        // createAd().loadAd(), the others through load().show().
        gInterstitial.loadAd().execute();
    }


    public void flowAd(AdCallback2 callback, Activity activity, ViewGroup container,  String sdkSourceKey, AdBean adBean, AdListener eventCallback) {
        FeedAdCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (FeedAdCallback) eventCallback;
        }
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), sdkSourceKey, adBean.getAppId(), adBean.getAdId(), 102, AdErrorBuilder.build(adBean.getChannelName(),adBean.getChannelId(),102, "sdk init error"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // The number of ads requested comes from the request config's ad count. If that count is,
        // say, 3, the flow wrapper is asked for 3 ads in one load.
        GdtNativeFlowAd gNativeAd = new GdtNativeFlowAd(activity, getSdkName(), getChannel(), getPackageName(), sdkSourceKey, adBean, callback.getConfig().getAdCount(), listenerNormal);
        gNativeAd.setAdCallback(callback);
        gNativeAd.loadAd().execute();
    }

    public void fullScreenVideoAd(AdCallback2 callback, Activity activity, ViewGroup container,  String sdkSourceKey, AdBean adBean, AdListener eventCallback) {
        FullScreenAdCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (FullScreenAdCallback) eventCallback;
        }
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), sdkSourceKey, adBean.getAppId(), adBean.getAdId(), 102, AdErrorBuilder.build(adBean.getChannelName(),adBean.getChannelId(),102, "sdk init error"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // The full-screen wrapper also takes no container.
        GdtFullScreenAd gFullScreen = new GdtFullScreenAd(activity, getSdkName(), getChannel(), getPackageName(), sdkSourceKey, adBean, listenerNormal);
        gFullScreen.setAdCallback(callback);
        gFullScreen.createAd().loadAd();
    }

    public void drawAd(AdCallback2 callback, Activity activity, ViewGroup container, String sdkSourceKey, AdBean adBean, AdListener eventCallback) {
        DrawEventListener listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (DrawEventListener) eventCallback;
        }
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), sdkSourceKey, adBean.getAppId(), adBean.getAdId(), 102, AdErrorBuilder.build(adBean.getChannelName(),adBean.getChannelId(),102, "sdk init error"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // Draw ads also pass the config's ad count, but unlike flow ads they start through
        // load().show().
        GdtDrawAd gDraw = new GdtDrawAd(activity, getSdkName(), getChannel(), getPackageName(), sdkSourceKey, adBean, callback.getConfig().getAdCount(), listenerNormal);
        gDraw.setAdCallback(callback);
        gDraw.load().show();
    }
}
