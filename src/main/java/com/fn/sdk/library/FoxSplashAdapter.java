/*
 * Loads and shows one splash ad through a splash holder that is fetched by reflection, and places
 * the returned view in the caller's container. Callers run loadSplash first to get the holder,
 * then loadAd, which requests an ad by its numeric id. A successful load stores the view and its
 * bean, notifies the callback and shows the ad at once. The loadListener field then passes click
 * and exposure events to the same SplashAdCallback, and maps timeout and skip to onAdClose. Each
 * failure path sends a report to the reporter, logs it and stamps event "6" on the AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.mediamain.android.FoxSDK;
import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.base.FoxADXConstant;
import com.mediamain.android.adx.response.BidResponse;
import com.mediamain.android.adx.view.splash.FoxADXShView;
import com.mediamain.android.adx.view.splash.FoxADXSplashAd;
import com.mediamain.android.adx.view.splash.FoxADXSplashHolder;
import com.mediamain.android.adx.view.splash.FoxADXSplashHolderImpl;
import com.mediamain.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;

public class FoxSplashAdapter extends BaseAdLoader<FoxSplashAdapter> {

    private String logTag = "";
    private String slotId = "";
    private String extraId = "";
    private String positionId = "";
    private AdBean adBean;
    private Activity activity;
    private ViewGroup container;
    private SplashAdCallback adCallback;
    /**
     * Set only by loadSplash. It stays null when the reflective lookup fails, which sends loadAd
     * to its 105 "ad api object null" branch.
     */
    private FoxADXSplashHolderImpl splashHolder;
    /**
     * splashView and foxAdBean are filled together in onAdGetSuccess and read by showAd. Once
     * splashView is non-null, loadSplash skips any further holder lookup.
     */
    private FoxADXShView splashView;
    private FoxADXADBean foxAdBean;

    private FoxSplashAdapter() {
    }

    public FoxSplashAdapter(Activity activity, String logTag, String slotId, String extraId, ViewGroup container, String positionId, AdBean adBean, SplashAdCallback adCallback) {

        this.logTag = logTag;
        this.slotId = slotId;
        this.extraId = extraId;
        this.activity = activity;
        this.container = container;
        this.positionId = positionId;
        this.adBean = adBean;
        this.adCallback = adCallback;

    }

    public FoxSplashAdapter loadSplash() {

        if (splashView == null) {
            try {

                // Event "1" is stamped before the lookup, so it is recorded even when the lookup
                // then fails.
                adBean.setEventTime("1", System.currentTimeMillis());
                // The splash holder is obtained reflectively from the channel package
                splashHolder = (FoxADXSplashHolderImpl) findMethod(String.format("%s.%s", FoxSdkInfo.getPackageName(), "view.holder.FoxNativeAdHelper"), "getADXSplashHolder").invoke(null);
                // Caching is switched off on the holder before any request goes out.
                splashHolder.setCached(false);

            } catch (NoSuchMethodException e) {

                // Each catch reports code 106 with its own message prefix and leaves splashHolder
                // null, so a following loadAd ends in the 105 branch.
                reporter.reportError(adBean.getChannelId(), positionId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());

            } catch (ClassNotFoundException e) {

                reporter.reportError(adBean.getChannelId(), positionId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());


            } catch (IllegalAccessException | InvocationTargetException e) {

                // An InvocationTargetException wraps an exception thrown inside
                // getADXSplashHolder. Its own message may be null, which gives text such as
                // "unknown error null".
                reporter.reportError(adBean.getChannelId(), positionId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());

            }

        }

        return this;
    }


    /**
     * Requests one splash ad. adBean.getAdId() must be non-empty and must parse as an int. A
     * non-numeric id makes Integer.parseInt throw NumberFormatException out of this method.
     */
    public FoxSplashAdapter loadAd() {

        // TextUtils.isEmpty rejects both null and "" before the holder is checked, and no request
        // callback fires in that case.
        if (TextUtils.isEmpty(adBean.getAdId())) {

            reporter.reportError(adBean.getChannelId(), positionId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());


        } else if (splashHolder != null) {

            if (adCallback != null) {

                // onAdRequest fires only when a holder exists, right before the request is sent.
                adCallback.onAdRequest(adBean);
            }

            // The second argument is an empty string. All results arrive asynchronously through
            // this listener, so loadAd returns before any ad is known.
            splashHolder.loadAd(Integer.parseInt(adBean.getAdId()), "", new FoxADXSplashHolder.LoadAdListener() {

                @Override
                public void servingSuccessResponse(BidResponse bidResponse) {

                    // Bid responses are only logged. The ad itself is delivered to onAdGetSuccess.
                    AdLogger.info(logTag, "servingSuccessResponse");
                }

                @Override
                public void onError(int code, String msg) {

                    // The SDK's own code and message go into the built error, while both the
                    // report and the log carry 107.
                    reporter.reportError(adBean.getChannelId(), positionId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), code, msg), true, adBean);
                    AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", code, msg)));
                    adBean.setEventTime("6", System.currentTimeMillis());

                }

                // The view and bean are stored before the check because showAd reads them from the
                // fields. onLoaded always runs before showAd, and both are skipped when
                // reporter.isValid returns false. A null ad only records the timestamp and produces
                // no callback.
                @Override
                public void onAdGetSuccess(FoxADXSplashAd FoxADXSplashAd) {


                    adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());


                    if (FoxADXSplashAd != null) {

                        // The logged ECPM is read again from the view in showAd and used as the
                        // win price.
                        AdLogger.info(logTag, "onAdGetSuccess:" + FoxADXSplashAd.getECPM());
                        splashView = (FoxADXShView) FoxADXSplashAd.getView();
                        foxAdBean = FoxADXSplashAd.getFoxADXADBean();
                        if (reporter.isValid(adBean.getChannelId(), positionId, adBean.getAppId(), adBean.getAdId())) {
                            if (adCallback != null) {

                                adCallback.onAdLoaded(adBean);
                            }

                            showAd();
                        }

                    }

                }

                @Override
                public void onAdCacheSuccess(FoxADXADBean foxADXADBean) {

                    // All four cache callbacks only log and change no state.
                    AdLogger.info(logTag, "onAdCacheSuccess");
                }

                @Override
                public void onAdCacheCancel(FoxADXADBean foxADXADBean) {

                    AdLogger.info(logTag, "onAdCacheCancel");
                }

                @Override
                public void onAdCacheFail(FoxADXADBean foxADXADBean) {

                    AdLogger.info(logTag, "onAdCacheFail");
                }

                @Override
                public void onAdCacheEnd(FoxADXADBean foxADXADBean) {

                    AdLogger.info(logTag, "onAdCacheEnd");
                }
            });


        } else {

            // Reached when loadSplash was not called or its reflective lookup failed.
            reporter.reportError(adBean.getChannelId(), positionId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());


        }


        return this;
    }

    /**
     * Replaces whatever the container holds with the splash view. It then reports the view's own
     * ECPM as the win price in RMB, attaches loadListener, and starts display with the stored
     * bean. setAdListener runs before splashView.showAd, so events raised during display reach
     * loadListener. With a null container, the view is still shown but is not attached to any
     * container by this code.
     */
    private void showAd() {

        if (container != null) {

            container.removeAllViews();
            container.addView(splashView);

        }

        if (splashView != null) {

            splashView.setWinPrice(FoxSDK.getSDKName(), splashView.getECPM(), FoxADXConstant.CURRENCY.RMB);
            splashView.setAdListener(loadListener);
            splashView.showAd(activity, foxAdBean);
        }


    }


    /**
     * Forwards splash events to adCallback. Both a timeout and a skip end in onAdClose, but only a
     * skip destroys the holder and the view.
     */
    private final FoxADXSplashAd.LoadAdInteractionListener loadListener = new FoxADXSplashAd.LoadAdInteractionListener() {

        @Override
        public void onAdLoadFailed() {

            AdLogger.info(logTag, "onAdLoadFailed");
            // The report uses 107 while the built error carries 110. adCallback is not told about
            // this failure.
            reporter.reportError(adBean.getChannelId(), positionId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 110, "onAdLoadFailed"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", 110, "onAdLoadFailed")));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onAdLoadSuccess() {

            AdLogger.info(logTag, "onAdLoadSuccess");
        }

        @Override
        public void onAdClick() {

            AdLogger.info(logTag, "onAdClick");
            if (adCallback != null) {
                adCallback.onAdClick(adBean);
            }

        }

        @Override
        public void onAdExposure() {

            // Event "2" is stamped before the callback, so it is recorded even when adCallback is
            // null.
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.info(logTag, "onAdExposure");
            if (adCallback != null) {

                adCallback.onAdExposure(adBean);
            }
        }

        @Override
        public void onAdTimeOut() {

            AdLogger.warn(logTag, "onTimeout");
            if (adCallback != null) {
                adCallback.onAdClose(adBean);
            }
        }

        @Override
        public void onAdJumpClick() {

            AdLogger.info(logTag, "onAdJumpClick");
            if (adCallback != null) {
                adCallback.onAdClose(adBean);
            }

            // The holder and view are destroyed after onAdClose, so the callback runs while they
            // still exist. splashView is not reset to null, so a later loadSplash still skips the
            // holder lookup.
            if (splashHolder != null) {

                splashHolder.destroy();
            }

            if (splashView != null) {

                splashView.destroy();
            }

        }

        @Override
        public void onAdActivityClose(String s) {

            // Activity-close and message events are only logged.
            AdLogger.info(logTag, "onAdActivityClose");

        }

        @Override
        public void onAdMessage(MessageData messageData) {

            AdLogger.info(logTag, "onAdMessage");
        }
    };


}
