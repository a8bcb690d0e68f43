/*
 * Reward video of channel F5, driven through the hooks prepareAdApi and showAdApi. prepareAdApi
 * builds the SDK object with adListener attached, and showAdApi must follow it because it calls
 * loadAd on that object without a null check. Every SDK callback then arrives in adListener, which
 * stamps adBean with event times and forwards to the optional AdEventCallback.
 */
package com.fn.sdk.library;

import android.app.Activity;

import com.fn.sdk.strategy.databean.AdBean;
import com.fnmobi.mimo.RewardVideoAd;

import java.lang.reflect.InvocationTargetException;

/**
 * Reward video of channel F5. load() builds the SDK's RewardVideoAd by reflection from the package
 * F5Config names; show() requests it, and a loaded video the host still wants is played at once.
 */
public class F5RewardAd extends BaseAdLoader2<F5RewardAd> {
    private final AdEventCallback listener;
    private RewardVideoAd rewardVideoAd;

    public F5RewardAd(Activity activity, String sdkName, String channel, String packageName, String sourceKey, AdBean adBean, AdEventCallback listener) {
        super(activity, sdkName, channel, packageName, null, sourceKey, adBean);
        this.listener = listener;
    }

    /**
     * Handed to the SDK constructor in prepareAdApi; each method stamps or forwards, and skips the
     * callback when listener is null.
     */
    private final RewardVideoAd.RewardVideoListener adListener = new RewardVideoAd.RewardVideoListener() {
        @Override
        public void onAdLoaded() {
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(sdkName, "onAdLoaded");
            // The loaded time is stamped first; if the strategy no longer wants this request,
            // nothing is forwarded and the video is not played.
            if (reporter.isValid(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId())) {
                if (listener != null) {
                    listener.onAdLoaded(adBean);
                }
                rewardVideoAd.showAd();
            }
        }

        @Override
        public void onAdFailed(int code, String message) {
            // The outer code is always 107; the SDK's own code and message survive only inside the
            // built error detail.
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), code, message), true, adBean);
            AdLogger.error(sdkName, new AdError2(107, String.format("onAdFailed: on ad error, %d, %s", code, message)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        // Exposure carries no timestamp; event "2" is stamped later, in onVideoStart.
        @Override
        public void onAdPresent() {
            if (listener != null) {
                listener.onAdExposure(adBean);
            }
        }

        @Override
        public void onVideoStart() {
            adBean.setEventTime("2", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdShow(adBean);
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
        public void onVideoComplete() {
            if (listener != null) {
                listener.onVideoComplete(adBean);
            }
        }

        @Override
        public void onReward() {
            // Stamped on every reward callback, with no verification flag to check.
            adBean.setEventTime("5", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdReward(adBean);
            }
        }

        @Override
        public void onAdDismissed() {
            AdLogger.debug(sdkName, "onAdDismissed");
            if (listener != null) {
                listener.onAdClose(adBean);
            }
        }
    };

    @Override
    protected boolean prepareAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // For packageName "com.fnmobi.mimo" this looks up "com.fnmobi.mimo.RewardVideoAd" with an
        // (Activity, String, listener) constructor; any lookup or construction failure propagates
        // as the declared exceptions.
        rewardVideoAd = (RewardVideoAd) findConstructor(packageName + ".RewardVideoAd", Activity.class, String.class, RewardVideoAd.RewardVideoListener.class).newInstance(activity, adBean.getAdId(), adListener);
        return true;
    }

    @Override
    protected void showAdApi() {
        if (listener != null) {
            listener.onAdRequest(adBean);
        }
        // This only starts the load; playback begins from onAdLoaded.
        rewardVideoAd.loadAd();
    }
}
