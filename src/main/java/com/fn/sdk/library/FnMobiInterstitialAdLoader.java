/*
 * Loads an interstitial ad through an FnInterstitial object, created by reflection from the
 * package named in FnMobiConfig, and passes its events to an InterstitialAdCallback. createAd must
 * run first; loadAd then hands the SDK the private listener. That listener reports load errors to
 * the inherited reporter and relays load, exposure, click and close to the callback. Creation and
 * load failures are reported, logged and stamped as event key "6" on the shared AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.fnmobi.sdk.api.FnBaseListener;
import com.fnmobi.sdk.api.FnInterstitial;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Interstitial ad loader
 */

public class FnMobiInterstitialAdLoader extends BaseAdLoader<FnMobiInterstitialAdLoader> {
    private String logTag = "";
    private String channelName = "";
    private String extraValue = "";
    private String posId = "";
    private Activity activity;
    private InterstitialAdCallback callback;
    private AdBean adBean;
    /**
     * Stays null until createAd succeeds; loadAd checks it before requesting.
     */
    private FnInterstitial interstitialApi;

    private FnMobiInterstitialAdLoader() {
    }

    /**
     * @param activity
     * @param logTag      log tag
     * @param channelName channel name
     * @param extraValue  extraValue parameter
     * @param posId       ad pos id
     * @param adBean      ad info
     * @param callback    ad event callback
     */
    public FnMobiInterstitialAdLoader(Activity activity
            , String logTag
            , String channelName
            , String extraValue
            , String posId
            , AdBean adBean
            , InterstitialAdCallback callback) {
        this.logTag = logTag;
        this.channelName = channelName;
        this.extraValue = extraValue;
        this.activity = activity;
        this.posId = posId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * Creating an ad instance
     */
    public FnMobiInterstitialAdLoader createAd() {
        // The instance is made only once; later calls skip both the creation and the key "1"
        // stamp.
        if (interstitialApi == null) {
            try {
                adBean.setEventTime("1", System.currentTimeMillis());
                // The package comes from FnMobiConfig rather than a constructor argument, giving
                // "com.fnmobi.sdk.api.FnInterstitial".
                Constructor<?> constructor = findConstructor(String.format("%s.%s", FnMobiConfig.getSdkPackage(),
                        "api.FnInterstitial"));
                // If any step here throws, interstitialApi stays null and a later loadAd reports
                // code 105 instead of loading.
                interstitialApi = (FnInterstitial) constructor.newInstance();
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId()
                        , posId
                        , adBean.getAppId()
                        , adBean.getAdId()
                        , 106
                        , AdErrorBuilder.build(adBean.getChannelName()
                                , adBean.getChannelId()
                                , 106
                                , "No channel package at present " + e.getMessage())
                        , false, adBean);
                AdLogger.error(logTag, new AdError2(106
                        , "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId()
                        , posId
                        , adBean.getAppId()
                        , adBean.getAdId()
                        , 106
                        , AdErrorBuilder.build(adBean.getChannelName()
                                , adBean.getChannelId()
                                , 106
                                , "Channel interface error " + e.getMessage())
                        , false, adBean);
                AdLogger.error(logTag, new AdError2(106
                        , "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelId()
                        , posId
                        , adBean.getAppId()
                        , adBean.getAdId()
                        , 106
                        , AdErrorBuilder.build(adBean.getChannelName()
                                , adBean.getChannelId()
                                , 106
                                , "unknown error " + e.getMessage())
                        , false, adBean);
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }

        }

        return this;
    }

    /**
     * Load ad
     */
    public FnMobiInterstitialAdLoader loadAd() {
        // An empty ad id is rejected with 107 before the API object is checked.
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId()
                    , posId
                    , adBean.getAppId()
                    , adBean.getAdId()
                    , 107
                    , AdErrorBuilder.build(adBean.getChannelName()
                            , adBean.getChannelId()
                            , 107
                            , "adId empty error")
                    , true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            if (interstitialApi != null) {
                // The callback is told about the request just before the SDK call.
                if (callback != null) callback.onAdRequest(adBean);
                interstitialApi.loadAd(activity, adBean.getAdId(), listener);
            } else {
                reporter.reportError(adBean.getChannelId()
                        , posId
                        , adBean.getAppId()
                        , adBean.getAdId()
                        , 105
                        , AdErrorBuilder.build(adBean.getChannelName()
                                , adBean.getChannelId()
                                , 105
                                , "ad api object null")
                        , false, adBean);
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Built during field initialization, so it already exists when loadAd passes it to the SDK.
     */
    private final FnBaseListener listener = new FnBaseListener() {
        @Override
        public void onLoaded() {
            // The loaded time and the log line are written even when the reporter rejects the
            // result; only the onAdLoaded call depends on the validity check.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            if (reporter.isValid(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId())) {
                if (callback != null) callback.onAdLoaded(adBean);
            }
            AdLogger.debug(logTag, "onLoaded");
        }

        @Override
        public void onError(int code, String message, String cause) {
            // The SDK's code is not passed on: the outer and inner codes are both 107 and only the
            // SDK message is kept. The callback gets no error event.
            reporter.reportError(adBean.getChannelId()
                    , posId
                    , adBean.getAppId()
                    , adBean.getAdId()
                    , 107
                    , AdErrorBuilder.build(adBean.getChannelName()
                            , adBean.getChannelId()
                            , 107
                            , message)
                    , true, adBean);
            AdLogger.error(logTag, new AdError2(107
                    , String.format("onSplashAdFailToLoad: on ad error, %d, %s"
                    , 107
                    , message)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onExposure() {
            // Exposure, click and close are relayed without stamping any event time.
            AdLogger.debug(logTag, "onExposure");
            if (callback != null) callback.onAdExposure(adBean);
        }

        @Override
        public void onClick() {
            AdLogger.debug(logTag, "onSplashAdClicked");
            if (callback != null) callback.onAdClick(adBean);
        }

        @Override
        public void onClose() {
            AdLogger.debug(logTag, "onAdDismissed");
            if (callback != null) callback.onAdClose(adBean);
        }
    };
}
