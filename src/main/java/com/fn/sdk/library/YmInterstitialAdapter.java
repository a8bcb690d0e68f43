/*
 * Loads one interstitial ad from the channel SDK and shows it on the given activity. loadScene
 * builds a YmScene by reflection from the ad id. loadInterstitial then hands that scene and the
 * activity to the SDK load manager. On load, the ad is stored and wired to interactionListener. If
 * the reporter accepts the ids, the InterstitialAdCallback is told and the ad is shown at once.
 * getResult and showInterstitial can show the stored ad again later, and exposure, click and close
 * events flow from interactionListener to the same callback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.iBookStar.YmInterstitialAd;
import com.iBookStar.YmLoadManager;
import com.iBookStar.YmScene;
import com.iBookStar.views.YmConfig;

import java.lang.reflect.InvocationTargetException;

public class YmInterstitialAdapter extends BaseAdLoader<YmInterstitialAdapter> implements AdResultProvider {


    private Activity activity;
    private AdBean adData;
    private InterstitialAdCallback callback;
    private YmScene scene;
    private YmInterstitialAd interstitialAd;
    private String logTag = "";
    private String slotId = "";
    private String extraId = "";
    private String positionId = "";


    private YmInterstitialAdapter() {
    }


    /**
     * Calling getResult shows the stored ad as a side effect. Before a load succeeds, it only
     * returns the adapter.
     */
    @Override
    public Object getResult() {


        return this.showInterstitial();
    }

    public YmInterstitialAdapter(Activity activity, String logTag, String slotId, String extraId, String positionId, AdBean adData, InterstitialAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.slotId = slotId;
        this.extraId = extraId;
        this.positionId = positionId;
        this.adData = adData;
        this.callback = callback;
    }

    public YmInterstitialAdapter loadScene() {

        if (interstitialAd == null) {
            try {

                adData.setEventTime("1", System.currentTimeMillis());

                // No ad count is set on this scene; only the position id is.
                YmScene.Builder builder = (YmScene.Builder) findClass(String.format("%s.%s", "com.iBookStar", "YmScene$Builder")).newInstance();
                builder.setPosId(adData.getAdId());
                scene = builder.build();

            } catch (ClassNotFoundException e) {


                // Each catch reports 106 and leaves scene null, so loadInterstitial then takes its
                // 105 branch.
                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 106, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adData);
                adData.setEventTime("6", System.currentTimeMillis());

            } catch (NoSuchMethodException e) {

                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 106, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adData);
                adData.setEventTime("6", System.currentTimeMillis());


            } catch (IllegalAccessException | InvocationTargetException e) {

                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 106, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 106, "unknown error " + e.getMessage()), false, adData);
                adData.setEventTime("6", System.currentTimeMillis());


            } catch (InstantiationException e) {
                e.printStackTrace();
                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 106, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 106, "class init error " + e.getMessage()), false, adData);
                adData.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    public YmInterstitialAdapter loadInterstitial() {

        if (adData != null && !TextUtils.isEmpty(adData.getAdId())) {

            if (scene != null) {


                if (callback != null) {

                    // onAdRequest fires only after the id and scene checks pass.
                    callback.onAdRequest(adData);
                }


                (YmConfig.getLoadManager()).loadInterstitialAd(activity, scene, new YmLoadManager.InterstitialAdListener() {

                    @Override
                    public void onError(int code, String errMsg) {

                        AdLogger.info(logTag, "onAdLoadFailed");
                        reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 123, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), code, errMsg), true, adData);
                        AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", code, errMsg)));
                        adData.setEventTime("6", System.currentTimeMillis());
                    }

                    @Override
                    public void onInterstitialAdLoad(YmInterstitialAd ymInterstitialAd) {

                        adData.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());

                        // A finishing activity stops the flow after the loaded time is stamped.
                        // The ad is not stored, so showInterstitial later does nothing, and no
                        // load callback fires.
                        if (activity.isFinishing()) {

                            reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 123, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 148, "activity  is finishing"), true, adData);
                            AdLogger.error(logTag, new AdError2(148, String.format("onError:  activity  is finishing, %d, %s", 148, "ad load timeout")));

                            return;
                        }


                        // The ad and its listener are set before the isValid check, so a rejected
                        // ad can still be shown later through showInterstitial or getResult.
                        interstitialAd = ymInterstitialAd;
                        interstitialAd.setInterstitialAdInteractionListener(interactionListener);


                        if (reporter.isValid(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId())) {

                            if (callback != null) {


                                callback.onAdLoaded(adData);
                            }


                            // The ad is shown right after onAdLoaded, on the same activity that
                            // was used to load it.
                            interstitialAd.show(activity);
                        }

                    }
                });


            } else {


                // Reached when loadScene was not called or its reflective build failed.
                reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 105, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 105, "ad api object null"), false, adData);
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                adData.setEventTime("6", System.currentTimeMillis());
            }

        } else {


            reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 107, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 107, "adId empty error"), true, adData);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adData.setEventTime("6", System.currentTimeMillis());
        }


        return this;
    }

    /**
     * Does nothing until an ad has loaded. Once an ad is stored, each call invokes show again.
     */
    public YmInterstitialAdapter showInterstitial() {

        if (interstitialAd != null) {


            interstitialAd.show(activity);
        }

        return this;
    }


    /**
     * Assigned when the adapter is constructed, so it exists before any load. It reads adData and
     * callback from the adapter at the moment each event fires.
     */
    private YmInterstitialAd.InterstitialAdInteractionListener interactionListener = new YmInterstitialAd.InterstitialAdInteractionListener() {

        @Override
        public void onAdShow() {

            // Event "2" is stamped before the callback, whether or not a callback is set.
            adData.setEventTime("2", System.currentTimeMillis());
            AdLogger.info(logTag, "onAdExposure");
            if (callback != null) {

                callback.onAdExposure(adData);
            }
        }

        @Override
        public void onAdClick() {

            AdLogger.info(logTag, "onAdClick");
            if (callback != null) {

                callback.onAdClick(adData);

            }
        }

        @Override
        public void onAdClose() {

            AdLogger.info(logTag, "onAdClose");
            if (callback != null) {
                callback.onAdClose(adData);

            }
        }

        @Override
        public void onAdError() {

            // Errors during display go only to the reporter and the log. The callback receives no
            // error or close event for them.
            AdLogger.info(logTag, "onAdLoadFailed");
            reporter.reportError(adData.getChannelId(), positionId, adData.getAppId(), adData.getAdId(), 123, AdErrorBuilder.build(adData.getChannelName(), adData.getChannelId(), 110, "ad load failed"), true, adData);
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", 110, "ad load failed")));
            adData.setEventTime("6", System.currentTimeMillis());
        }
    };


}
