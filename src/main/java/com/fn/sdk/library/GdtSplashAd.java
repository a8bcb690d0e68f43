/*
 * Turns a reflectively built splash ad into reporter records, event-time stamps and
 * SplashAdCallback calls. prepareAdApi creates splashAD with adListener, and showAdApi only
 * fetches it, so prepareAdApi has to run first. Display happens in onADLoaded, where the
 * reporter's check decides whether the fetched ad ever reaches the container.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;

/**
 * GDT splash (F4). load() builds the SplashAD from the GDT package by reflection; show() fetches
 * it, and a fetched ad the host still wants is shown in the container, which it leaves by itself.
 */
public class GdtSplashAd extends BaseAdLoader2<GdtSplashAd> {
    private final SplashAdCallback listener;
    private SplashAD splashAD;

    public GdtSplashAd(Activity activity, String sdkName, String channel, String packageName, ViewGroup container, String sourceKey, AdBean adBean, SplashAdCallback listener) {
        super(activity, sdkName, channel, packageName, container, sourceKey, adBean);
        this.listener = listener;
    }

    private final SplashADListener adListener = new SplashADListener() {
        @Override
        public void onADLoaded() {
            // The load time is stamped even when the reporter then rejects the ad.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(sdkName, "onADLoaded");
            if (reporter.isValid(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId())) {
                if (listener != null) {
                    listener.onAdLoaded(adBean);
                }
                // Shown in the container passed to the constructor, right after the host is told
                // the ad loaded.
                splashAD.showAd(container);
            }
        }

        @Override
        public void onNoAD(AdError error) {
            // Reported as 107, with the SDK's code and message inside the built error.
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), error.getErrorCode(), error.getErrorMsg()), true, adBean);
            AdLogger.error(sdkName, new AdError2(107, String.format("onNoAD: on ad error, %d, %s", error.getErrorCode(), error.getErrorMsg())));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onADExposure() {
            adBean.setEventTime("2", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdExposure(adBean);
            }
        }

        @Override
        public void onADClicked() {
            adBean.setEventTime("3", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdClick(adBean);
            }
        }

        @Override
        public void onADDismissed() {
            // Dismissal is reported to the host as a close.
            AdLogger.debug(sdkName, "onADDismissed");
            if (listener != null) {
                listener.onAdClose(adBean);
            }
        }
    };

    @Override
    protected boolean prepareAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // The constructor is looked up by class name under packageName with parameter types
        // Activity, String and listener. Failures leave as the declared checked exceptions.
        splashAD = (SplashAD) findConstructor(packageName + ".ads.splash.SplashAD", Activity.class, String.class, SplashADListener.class).newInstance(activity, adBean.getAdId(), adListener);
        return true;
    }

    @Override
    protected void showAdApi() {
        if (listener != null) {
            listener.onAdRequest(adBean);
        }
        // Fetches without displaying, leaving display to onADLoaded once the reporter accepts the
        // ad.
        splashAD.fetchAdOnly();
    }
}
