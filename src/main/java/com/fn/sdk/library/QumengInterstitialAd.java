/*
 * Drives one Qumeng interstitial request through a QMAd built by reflection. The QMAd's single
 * listener stamps event times on the AdBean, reports failures and relays events to an optional
 * InterstitialAdCallback. prepareAdApi must run before showAdApi, since showAdApi calls load on
 * the qmAd that prepareAdApi creates. Display is started from the load callback, not from
 * showAdApi.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.qumeng.advlib.api.QMAd;

import java.lang.reflect.InvocationTargetException;

/**
 * Qumeng interstitial (F31). load() builds the QMAd from the Qumeng package by reflection; show()
 * requests it, and a loaded ad the host still wants opens over the activity until it is closed.
 */
public class QumengInterstitialAd extends BaseAdLoader2<QumengInterstitialAd> {
    /**
     * May be null; every relay below checks it, while stamping and reporting still happen.
     */
    private final InterstitialAdCallback listener;
    /**
     * Null until prepareAdApi succeeds.
     */
    private QMAd qmAd;

    public QumengInterstitialAd(Activity activity, String sdkName, String channel, String packageName, ViewGroup container, String sourceKey, AdBean adBean, InterstitialAdCallback listener) {
        super(activity, sdkName, channel, packageName, container, sourceKey, adBean);
        this.listener = listener;
    }

    private final QMAd.AdListener adListener = new QMAd.AdListener() {
        @Override
        public void onAdLoaded() {
            // Stamped before the validity check, so a load the reporter rejects still gets a
            // loaded time but is neither relayed nor shown.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(sdkName, "onAdLoaded");
            if (reporter.isValid(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId())) {
                if (listener != null) {
                    listener.onAdLoaded(adBean);
                }
                qmAd.show();
            }
        }

        @Override
        public void onAdFailed(int code, String message) {
            // Reports code 107, while the built error carries the SDK's own code and message; the
            // host callback hears nothing on failure.
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), code, message), true, adBean);
            AdLogger.error(sdkName, new AdError2(107, String.format("onAdFailed: on ad error, %d, %s", code, message)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onAdShow() {
            adBean.setEventTime("2", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdExposure(adBean);
            }
        }

        @Override
        public void onAdClick() {
            adBean.setEventTime("3", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdClick(adBean);
            }
        }

        @Override
        public void onAdClose() {
            AdLogger.debug(sdkName, "onAdClose");
            if (listener != null) {
                listener.onAdClose(adBean);
            }
        }

        @Override
        public void onVideoComplete() {
            // sent for reward videos only
        }

        @Override
        public void onReward() {
            // sent for reward videos only
        }
    };

    @Override
    protected boolean prepareAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Resolves the four-argument QMAd constructor under packageName, so com.qumeng.advlib
        // gives com.qumeng.advlib.api.QMAd; any lookup or construction exception propagates to the
        // caller.
        qmAd = (QMAd) findConstructor(packageName + ".api.QMAd", Activity.class, String.class, int.class, QMAd.AdListener.class).newInstance(activity, adBean.getAdId(), QMAd.TYPE_INTERSTITIAL, adListener);
        return true;
    }

    @Override
    protected void showAdApi() {
        if (listener != null) {
            // onAdRequest fires before load, so the host sees the request ahead of any listener
            // event.
            listener.onAdRequest(adBean);
        }
        qmAd.load();
    }
}
