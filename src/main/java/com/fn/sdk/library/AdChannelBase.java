/*
 * Subclasses give their identity strings and init, and override the entry points for the ad kinds
 * they serve. AdChannelLoader creates one per item, calls init, then one entry point. A default
 * entry point logs under the SDK name and reports 106 with the flag set. The report carries the
 * request id as its source key, so the current request host moves on to its next item.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Method;

/**
 * A channel: it initialises its SDK and starts the adapter for each ad kind it has. The entry
 * points here are the defaults for a kind the channel lacks: they report 106.
 */
public abstract class AdChannelBase<T> implements ChannelSdkInterface {

    public abstract String getPackageName();

    public abstract String getVersion();

    public abstract String getSdkName();

    public abstract String getChannel();

    /**
     * Its result is typed by the channel; AdChannelLoader calls it and drops the value.
     */
    public abstract T init(AdCallback2 callback, Activity activity, String requestId, AdBean adBean);

    /** A plain lookup by name; the method need not be static. */
    protected Method getStaticMethod(String className, String methodName, Class<?>... types)
            throws ClassNotFoundException, NoSuchMethodException {
        // getMethod finds public methods, inherited ones included; others throw
        // NoSuchMethodException. Class.forName also initialises the class.
        return Class.forName(className).getMethod(methodName, types);
    }

    public void splashAd(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener listener) {
        noAd(callback, requestId, adBean, "splash");
    }

    public void interstitialAd(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener listener) {
        noAd(callback, requestId, adBean, "interstitial");
    }

    public void rewardAd(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener listener) {
        noAd(callback, requestId, adBean, "reward");
    }

    public void flowAd(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener listener) {
        noAd(callback, requestId, adBean, "flow");
    }

    public void bannerAd(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener listener) {
        noAd(callback, requestId, adBean, "banner");
    }

    public void fullScreenVideoAd(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener listener) {
        noAd(callback, requestId, adBean, "full screen video");
    }

    public void drawAd(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener listener) {
        noAd(callback, requestId, adBean, "draw");
    }

    /** Reports 106: this channel has no ad of that kind. */
    protected void noAd(AdCallback2 callback, String requestId, AdBean adBean, String kind) {
        AdLogger.error(getSdkName(), new AdError2(106, getSdkName() + " no " + kind + " ad"));
        // requestId goes in the sourceKey place, which AdRequestHost matches against its current
        // try.
        callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, " no " + kind + " ad"), true, adBean);
    }
}
