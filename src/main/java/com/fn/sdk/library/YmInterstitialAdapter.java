package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.iBookStar.YmInterstitialAd;
import com.iBookStar.YmLoadManager;
import com.iBookStar.YmScene;
import com.iBookStar.views.YmConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * Loads one interstitial ad and shows it as soon as it arrives. The ad is shown only if the
 * activity is not finishing and reporter.check passes. loadScene must run before loadInterstitial,
 * or 105 is reported.
 */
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
     * This has a side effect: it shows the stored interstitial, if one loaded, and then returns
     * this adapter.
     */
    @Override
    public Object getAdapter() {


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

    /**
     * Builds the scene with only the position id; no ad count is set here. It runs only while no
     * ad is stored. On a reflection failure the scene stays null and 106 is reported.
     */
    public YmInterstitialAdapter loadScene() {

        if (interstitialAd == null) {
            try {

                adData.a("1", System.currentTimeMillis());

                YmScene.Builder builder = (YmScene.Builder) findClass(String.format("%s.%s", "com.iBookStar", "YmScene$Builder")).newInstance();
                builder.setPosId(adData.h());
                scene = builder.build();

            } catch (ClassNotFoundException e) {


                reporter.report(adData.d(), positionId, adData.i(), adData.h(), 106, AdErrorBuilder.build(adData.e(), adData.d(), 106, "No channel package at present " + e.getMessage()), false, adData);
                adData.a("6", System.currentTimeMillis());

            } catch (NoSuchMethodException e) {

                reporter.report(adData.d(), positionId, adData.i(), adData.h(), 106, AdErrorBuilder.build(adData.e(), adData.d(), 106, "Channel interface error " + e.getMessage()), false, adData);
                adData.a("6", System.currentTimeMillis());


            } catch (IllegalAccessException | InvocationTargetException e) {

                reporter.report(adData.d(), positionId, adData.i(), adData.h(), 106, AdErrorBuilder.build(adData.e(), adData.d(), 106, "unknown error " + e.getMessage()), false, adData);
                adData.a("6", System.currentTimeMillis());


            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Requests the ad. An empty id is reported as 107 before the scene is checked.
     */
    public YmInterstitialAdapter loadInterstitial() {

        if (adData != null && !TextUtils.isEmpty(adData.h())) {

            if (scene != null) {


                if (callback != null) {

                    callback.onLoadStart(adData);
                }


                (YmConfig.getLoadManager()).loadInterstitialAd(activity, scene, new YmLoadManager.InterstitialAdListener() {

                    @Override
                    public void onError(int code, String errMsg) {

                        AdLogger.info(logTag, "onAdLoadFailed");
                        reporter.report(adData.d(), positionId, adData.i(), adData.h(), 123, AdErrorBuilder.build(adData.e(), adData.d(), code, errMsg), true, adData);
                        AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", code, errMsg)));
                        adData.a("6", System.currentTimeMillis());
                    }

                    @Override
                    public void onInterstitialAdLoad(YmInterstitialAd ymInterstitialAd) {

                        adData.a("22", System.currentTimeMillis());

                        // A finishing activity drops the ad. It is reported under 148 and is not
                        // stored, so showInterstitial does nothing afterwards.
                        if (activity.isFinishing()) {

                            reporter.report(adData.d(), positionId, adData.i(), adData.h(), 123, AdErrorBuilder.build(adData.e(), adData.d(), 148, "activity  is finishing"), true, adData);
                            AdLogger.error(logTag, new AdError2(148, String.format("onError:  activity  is finishing, %d, %s", 148, "ad load timeout")));

                            return;
                        }


                        // The ad is stored and the listener attached even when reporter.check
                        // fails. This lets showInterstitial show it later and route its events to
                        // callback.
                        interstitialAd = ymInterstitialAd;
                        interstitialAd.setInterstitialAdInteractionListener(interactionListener);


                        if (reporter.check(adData.d(), positionId, adData.i(), adData.h())) {

                            if (callback != null) {


                                // onReady always runs before show.
                                callback.onReady(adData);
                            }


                            interstitialAd.show(activity);
                        }

                    }
                });


            } else {


                reporter.report(adData.d(), positionId, adData.i(), adData.h(), 105, AdErrorBuilder.build(adData.e(), adData.d(), 105, "ad api object null"), false, adData);
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                adData.a("6", System.currentTimeMillis());
            }

        } else {


            reporter.report(adData.d(), positionId, adData.i(), adData.h(), 107, AdErrorBuilder.build(adData.e(), adData.d(), 107, "adId empty error"), true, adData);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adData.a("6", System.currentTimeMillis());
        }


        return this;
    }

    public YmInterstitialAdapter showInterstitial() {

        if (interstitialAd != null) {


            interstitialAd.show(activity);
        }

        return this;
    }


    private YmInterstitialAd.InterstitialAdInteractionListener interactionListener = new YmInterstitialAd.InterstitialAdInteractionListener() {

        @Override
        public void onAdShow() {

            adData.a("2", System.currentTimeMillis());
            AdLogger.info(logTag, "onAdExposure");
            if (callback != null) {

                callback.onShow(adData);
            }
        }

        @Override
        public void onAdClick() {

            AdLogger.info(logTag, "onAdClick");
            if (callback != null) {

                callback.onClick(adData);

            }
        }

        @Override
        public void onAdClose() {

            AdLogger.info(logTag, "onAdClose");
            if (callback != null) {
                callback.onClose(adData);

            }
        }

        @Override
        public void onAdError() {

            AdLogger.info(logTag, "onAdLoadFailed");
            reporter.report(adData.d(), positionId, adData.i(), adData.h(), 123, AdErrorBuilder.build(adData.e(), adData.d(), 110, "ad load failed"), true, adData);
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", 110, "ad load failed")));
            adData.a("6", System.currentTimeMillis());
        }
    };


}
