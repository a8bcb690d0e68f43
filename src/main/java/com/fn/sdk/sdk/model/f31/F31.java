/*
 * Connects one ad channel's SDK to the shared channel base. The four identity getters read fixed
 * values from the channel's config class. initSdk confirms that the SDK classes can be loaded and
 * starts the SDK's ad manager. Each load method wraps the request in a channel-specific ad object
 * that is loaded and shown in one chained call. No state is kept between calls and the load
 * methods do not check whether initSdk ran, so any failure surfaces as an exception thrown to the
 * caller.
 */
package com.fn.sdk.sdk.model.f31;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.AdEventCallback;
import com.fn.sdk.library.AdListener;
import com.fn.sdk.library.AdCallback2;
import com.fn.sdk.library.BaseAdChannel;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.library.QumengConfig;
import com.fn.sdk.library.QumengInterstitialAd;
import com.fn.sdk.library.QumengRewardAd;
import com.fn.sdk.library.QumengSplashAd;
import com.fn.sdk.strategy.databean.AdBean;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.QMConfig;

public final class F31 extends BaseAdChannel<F31> {

    @Override
    public String getPackageName() {
        return QumengConfig.getPackageName();
    }

    @Override
    public String getVersion() {
        return QumengConfig.getVersion();
    }

    @Override
    public String getSdkName() {
        return QumengConfig.getSdkName();
    }

    @Override
    public String getChannel() {
        return QumengConfig.getChannel();
    }

    @Override
    public void initSdk(Activity activity, String appId, AdBean adBean) throws Exception {
        // Fails fast when the channel SDK classes are not on the classpath
        String className = String.format("%s.%s", getPackageName(), QumengConfig.getManagerClassName());
        // The manager class name joins the package name and the manager class name with a dot:
        // package "p" and manager "M" give "p.M".
        Class.forName(className);
        String configClassName = "com.qumeng.advlib.core.QMConfig";
        Class.forName(configClassName);
        // The config is built from the Activity alone, and the manager singleton is initialised
        // with it.
        QMConfig config = new QMConfig.Builder().build(activity);
        AiClkAdManager.getInstance().init(config);
        adBean.setSdkVersion(QumengConfig.getVersion());
    }

    @Override
    public void loadSplash(AdCallback2 callback, Activity activity, ViewGroup viewGroup, String sdkSourceKey, AdBean serverBean, AdListener eventCallback) throws Exception {
        // A null eventCallback leaves the listener null. A non-null one must be a
        // SplashAdCallback, or the cast throws ClassCastException before any ad object exists.
        SplashAdCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (SplashAdCallback) eventCallback;
        }
        // The wrapper gets the channel identity from the getters plus the container, source key
        // and server bean. The AdCallback2 is attached before load().show() runs.
        QumengSplashAd splash = new QumengSplashAd(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, sdkSourceKey, serverBean, listenerNormal);
        splash.setAdCallback(callback);
        splash.load().show();
    }

    @Override
    public void loadInterstitial(AdCallback2 callback, Activity activity, ViewGroup viewGroup, String sdkSourceKey, AdBean serverBean, AdListener eventCallback) throws Exception {
        // Same contract as the splash path: null passes through as no listener, and any other type
        // than InterstitialAdCallback fails the cast.
        InterstitialAdCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (InterstitialAdCallback) eventCallback;
        }
        QumengInterstitialAd interstitial = new QumengInterstitialAd(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, sdkSourceKey, serverBean, listenerNormal);
        interstitial.setAdCallback(callback);
        interstitial.load().show();
    }

    @Override
    public void loadReward(AdCallback2 callback, Activity activity, ViewGroup viewGroup, String sdkSourceKey, AdBean serverBean, AdListener eventCallback) throws Exception {
        // The reward path accepts any AdEventCallback listener; a null eventCallback gives none.
        AdEventCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (AdEventCallback) eventCallback;
        }
        // Unlike the reward wrapper in the other channel classes, this one is handed the container
        // as well.
        QumengRewardAd reward = new QumengRewardAd(activity, getSdkName(), getChannel(), getPackageName(), viewGroup, sdkSourceKey, serverBean, listenerNormal);
        reward.setAdCallback(callback);
        reward.load().show();
    }
}
