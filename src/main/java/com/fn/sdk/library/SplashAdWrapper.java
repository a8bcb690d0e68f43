/*
 * Drives a splash channel object created by reflection. initApi builds the FnSplash instance,
 * loadAd requests an ad with the AdBean's id, and the listener shows the ad in the container as
 * soon as it loads. Events go to a SplashAdCallback, timestamps go on the shared AdBean, and
 * failures reach the reporter with 105, 106 or 107. There is no preload path: a load that passes
 * reporter.isValid is shown straight away.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.fnmobi.sdk.api.FnBaseListener;
import com.fnmobi.sdk.api.FnSplash;

import java.lang.reflect.InvocationTargetException;

public class SplashAdWrapper extends BaseAdLoader<SplashAdWrapper> {
    private String logTag = "";
    private String slotId = "";
    private String placementId = "";
    private String adSpaceId = "";

    private ViewGroup container;
    private Activity activity;
    private FnSplash splashApi;

    private AdBean adBean;

    private SplashAdCallback adCallback;

    private SplashAdWrapper() {

    }

    /**
     * The parameter order differs from the field order: container comes after placementId and
     * before adSpaceId.
     */
    public SplashAdWrapper(Activity activity, String logTag, String slotId, String placementId, ViewGroup container, String adSpaceId, AdBean adBean, SplashAdCallback adCallback) {
        this.logTag = logTag;
        this.slotId = slotId;
        this.placementId = placementId;
        this.activity = activity;
        this.container = container;
        this.adSpaceId = adSpaceId;
        this.adBean = adBean;
        this.adCallback = adCallback;
    }

    /**
     * Creates the splash object only while splashApi is null, so later calls do nothing and stamp
     * no event. Each reflection failure is both reported and logged with 106 and stamps "6".
     * splashApi stays null, so loadAd then reports 105.
     */
    public SplashAdWrapper initApi() {

        if (splashApi == null) {

            try {
                adBean.setEventTime("1", System.currentTimeMillis());


                String className = String.format("%s.%s", FnMobiConfig.getSdkPackage(), "api.FnSplash");
                // The class name is the configured SDK package plus "api.FnSplash", built through
                // its no-argument constructor.
                splashApi = (FnSplash) findConstructor(className).newInstance();

            } catch (ClassNotFoundException exception) {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + exception.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + exception.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException exception) {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + exception.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + exception.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException exception) {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + exception.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "unknown error " + exception.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    public SplashAdWrapper loadAd() {
        // The empty ad id check runs first, so it is reported even when splashApi is null. The
        // report and the built error inside both use 107.
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else if (splashApi != null) {
            if (adCallback != null) adCallback.onAdRequest(adBean);
            // The load result comes back through listener; the container is passed only later, to
            // show.
            splashApi.loadAd(activity, adBean.getAdId(), listener);
        } else {
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * A single listener serves every load; each callback uses the current adBean and skips
     * adCallback when it is null.
     */
    private final FnBaseListener listener = new FnBaseListener() {
        @Override
        public void onClose() {
            AdLogger.debug(logTag, "onAdDismissed");
            if (adCallback != null) adCallback.onAdClose(adBean);
        }

        @Override
        public void onClick() {
            AdLogger.debug(logTag, "onSplashAdClicked");
            if (adCallback != null) adCallback.onAdClick(adBean);
        }

        @Override
        public void onExposure() {
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onExposure");
            if (adCallback != null) adCallback.onAdExposure(adBean);
        }

        @Override
        public void onLoaded() {
            // The callback and show run before the loaded time is stamped, and the stamp happens
            // even when isValid fails.
            if (reporter.isValid(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId())) {
                if (adCallback != null) adCallback.onAdLoaded(adBean);
                // Shows into the container given at construction; when splashApi is null the
                // callback still hears onAdLoaded but nothing is displayed.
                if (splashApi != null) splashApi.show(container);
            }
            AdLogger.debug(logTag, "onLoaded");
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
        }

        @Override
        public void onError(int code, String message, String detail) {
            // The channel's own code is dropped: the report and the built error both use 107, and
            // only message is kept, not detail.
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, message), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, message)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
    };
}
