/*
 * Builds the channel class by reflection, inits it with the host and picks the entry point by the
 * listener's type. The instanceof tests run in a fixed order and the first match wins. A listener
 * of two kinds therefore gets the earlier one.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * Creates a channel, inits it with the host and calls the entry point that the listener's type
 * asks for. Every failure ends in the host's reportError, so the host moves on.
 */
public class AdChannelLoader {
    private static final String TAG = AdChannelLoader.class.getSimpleName();

    public static void launch(AdCallbackHost host, Class channelClass, Activity activity, String scene, ViewGroup container,
                              AdBean adBean, AdListener listener) {
        AdChannelBase<?> channel;
        try {
            // Any failure here, from a missing no-argument constructor to a class that is not an
            // AdChannelBase, is reported as 106 and the host moves on.
            channel = (AdChannelBase<?>) channelClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            fail(host, scene, adBean, "no channel for id " + adBean.getChannelId() + ": " + e);
            return;
        }
        // init runs before the entry point, so the channel is set up when the ad starts; its
        // return value is unused.
        channel.init(host, activity, scene, adBean);
        if (listener instanceof SplashAdCallback) {
            channel.splashAd(host, activity, container, scene, adBean, listener);
        } else if (listener instanceof InterstitialAdCallback) {
            channel.interstitialAd(host, activity, container, scene, adBean, listener);
        } else if (listener instanceof AdEventCallback) {
            channel.rewardAd(host, activity, container, scene, adBean, listener);
        } else if (listener instanceof FeedAdCallback) {
            channel.flowAd(host, activity, container, scene, adBean, listener);
        } else if (listener instanceof BannerEventListener) {
            channel.bannerAd(host, activity, container, scene, adBean, listener);
        } else if (listener instanceof FullScreenAdCallback) {
            channel.fullScreenVideoAd(host, activity, container, scene, adBean, listener);
        } else if (listener instanceof DrawEventListener) {
            channel.drawAd(host, activity, container, scene, adBean, listener);
        } else {
            // A listener of none of these types still ends in reportError, so the request does not
            // stall.
            fail(host, scene, adBean, "unknown ad kind " + listener);
        }
    }

    private static void fail(AdCallbackHost host, String scene, AdBean adBean, String message) {
        AdLogger.error(TAG, new AdError2(106, message));
        // The flag is false here, where noAd in AdChannelBase passes true.
        host.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106,
                AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, message), false, adBean);
    }
}
