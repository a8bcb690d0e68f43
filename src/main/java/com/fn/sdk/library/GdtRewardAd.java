/*
 * Turns a reflectively built reward video into reporter records, event-time stamps and
 * AdEventCallback calls. prepareAdApi creates rewardVideoAD with adListener and showAdApi starts
 * loading it, so prepareAdApi has to run first. The host is told the ad loaded only once the video
 * is cached. Playback starts from that callback, with no separate show step.
 */
package com.fn.sdk.library;

import android.app.Activity;

import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;

/**
 * GDT reward video (F4). load() builds the RewardVideoAD from the GDT package by reflection; show()
 * requests it, and once its video is cached a video the host still wants is played at once.
 */
public class GdtRewardAd extends BaseAdLoader2<GdtRewardAd> {
    private final AdEventCallback listener;
    private RewardVideoAD rewardVideoAD;

    public GdtRewardAd(Activity activity, String sdkName, String channel, String packageName, String sourceKey, AdBean adBean, AdEventCallback listener) {
        super(activity, sdkName, channel, packageName, null, sourceKey, adBean);
        this.listener = listener;
    }

    private final RewardVideoADListener adListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(sdkName, "onADLoad");
        }

        @Override
        public void onVideoCached() {
            // A result the reporter rejects is never played and never announced as loaded.
            if (reporter.isValid(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId())) {
                if (listener != null) {
                    // Loaded and cached are announced together, in that order, before playback
                    // starts.
                    listener.onAdLoaded(adBean);
                    listener.onVideoCached(adBean);
                }
                // Played even when no listener is set.
                rewardVideoAD.showAD();
            }
        }

        @Override
        public void onADShow() {
            // The 2 stamp is taken here, on show; onADExpose only forwards.
            adBean.setEventTime("2", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdShow(adBean);
            }
        }

        @Override
        public void onADExpose() {
            if (listener != null) {
                listener.onAdExposure(adBean);
            }
        }

        @Override
        public void onReward() {
            adBean.setEventTime("5", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdReward(adBean);
            }
        }

        @Override
        public void onADClick() {
            adBean.setEventTime("3", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdClick(adBean);
            }
        }

        @Override
        public void onVideoComplete() {
            // Completion is forwarded without a stamp.
            if (listener != null) {
                listener.onVideoComplete(adBean);
            }
        }

        @Override
        public void onADClose() {
            AdLogger.debug(sdkName, "onADClose");
            if (listener != null) {
                listener.onAdClose(adBean);
            }
        }

        @Override
        public void onError(AdError error) {
            // Reported as 107, with the SDK's code and message inside the built error, then
            // stamped 6.
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), error.getErrorCode(), error.getErrorMsg()), true, adBean);
            AdLogger.error(sdkName, new AdError2(107, String.format("onError: on ad error, %d, %s", error.getErrorCode(), error.getErrorMsg())));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
    };

    @Override
    protected boolean prepareAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // The class name is built under packageName and the constructor is found by the exact
        // parameter types Activity, String and listener. Failures are thrown as the declared
        // checked exceptions.
        rewardVideoAD = (RewardVideoAD) findConstructor(packageName + ".ads.rewardvideo.RewardVideoAD", Activity.class, String.class, RewardVideoADListener.class).newInstance(activity, adBean.getAdId(), adListener);
        return true;
    }

    @Override
    protected void showAdApi() {
        if (listener != null) {
            // The host hears of the request before loadAD is called.
            listener.onAdRequest(adBean);
        }
        rewardVideoAD.loadAD();
    }
}
