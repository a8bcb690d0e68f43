/*
 * Connects a third ad channel that offers only reward ads. init reaches the channel SDK entirely
 * through reflection: it gets the manager singleton, calls its init with the app id and sets the
 * initialized flag. rewardAd checks that flag. If init failed or never ran, rewardAd reports code
 * 102 and returns. Otherwise it builds the reward wrapper, attaches the AdCallback2 and loads and
 * shows it.
 */
package com.fn.sdk.sdk.model.f5;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.library.AdChannelBase;
import com.fn.sdk.library.AdListener;
import com.fn.sdk.library.AdEventCallback;
import com.fn.sdk.library.AdError2;
import com.fn.sdk.library.F5Config;
import com.fn.sdk.library.F5RewardAd;
import com.fn.sdk.library.AdCallback2;
import com.fn.sdk.library.AdErrorBuilder;
import com.fn.sdk.library.AdLogger;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F5 extends AdChannelBase<F5> {
    /**
     * Set only by init and read by rewardAd. Because the field is volatile, the reward path sees
     * the result of an init run on another thread.
     */
    private volatile boolean initialized = false;

    @Override
    public String getPackageName() {
        return F5Config.getPackageName();
    }

    @Override
    public String getVersion() {
        return F5Config.getVersion();
    }

    @Override
    public String getSdkName() {
        return F5Config.getSdkName();
    }

    @Override
    public String getChannel() {
        return F5Config.getChannel();
    }

    @Override
    public F5 init(AdCallback2 callback, Activity activity, String SDKSourceKey, AdBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getAppId())) {
            // This branch only logs through AdLogger.reportError with the flag true. callback is
            // never told, which differs from the exception branches below.
            AdLogger.reportError(new AdError2(106, getChannel()+" appId empty error"), true);
            initialized = false;
        } else {
            // The manager class name is the package name and manager name joined by a dot, e.g.
            // "p" and "M" give "p.M".
            String initSdkClass = String.format("%s.%s", getPackageName(), F5Config.getManagerClassName());
            try {
                // getInstance is invoked with a null receiver to obtain the singleton. init is
                // then invoked on that instance with the Activity as the Context, the app id and
                // false.
                Method instance = getStaticMethod(initSdkClass, "getInstance");
                Object mimoSdk = instance.invoke(null);

                Method initMethod = getStaticMethod(initSdkClass, "init",
                        Context.class,
                        String.class, boolean.class);
                initMethod.invoke(mimoSdk, activity, bean.getAppId(), false);
                // The version comes from the config constant, not from a query to the SDK.
                bean.setSdkVersion(F5Config.getVersion());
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
                callback.reportError(bean.getChannelId(), SDKSourceKey,bean.getAppId(), bean.getAdId(), 106, AdErrorBuilder.build(bean.getChannelName(), bean.getChannelId(), 106, "unknown error " + e.getMessage()), false, bean);
                AdLogger.error(getSdkName(), new AdError2(106, "unknown error " + e.getMessage()));
                initialized = false;
            }
        }
        return this;
    }

    public void rewardAd(AdCallback2 callback, Activity activity, ViewGroup container, String sdkSourceKey, AdBean adBean, AdListener eventCallback) {
        // The listener cast runs before the init check, so a non-AdEventCallback listener throws
        // even when init failed. A null listener is allowed.
        AdEventCallback listenerNormal = null;
        if (eventCallback!=null){
            listenerNormal = (AdEventCallback) eventCallback;
        }
        // When init has not succeeded, the request is reported with code 102 and the final flag
        // true, logged with the channel name, and dropped.
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), sdkSourceKey, adBean.getAppId(), adBean.getAdId(),  102, AdErrorBuilder.build(adBean.getChannelName(),adBean.getChannelId(),102, "sdk init error"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // The reward wrapper gets no container, so the container argument is not used.
        F5RewardAd reward = new F5RewardAd(activity, getSdkName(), getChannel(), getPackageName(), sdkSourceKey, adBean, listenerNormal);
        reward.setAdCallback(callback);
        reward.load().show();
    }


}
