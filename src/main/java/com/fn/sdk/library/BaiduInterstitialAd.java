/*
 * Loads a Baidu express interstitial and shows it either directly or after a price decision.
 * prepareRequest builds the ExpressInterstitialAd reflectively from the sdkPackage argument and
 * registers the load and download-window listeners. loadAd notifies the callback and starts
 * loading. Once the ad is cached and the reporter still accepts the request, onAdCacheSuccess
 * submits the eCPM or shows the ad. The host's answer returns through onBidResult into
 * applyBidResult, which reports the outcome to the SDK and shows a winner on the UI thread.
 * Failures go to the reporter with code 105, 106 or 107.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Baidu express interstitial that can take part in bidding: under an AdCallbackHost a cached ad
 * bids its eCPM and is shown when the bid wins (onBidResult); otherwise it is shown once cached.
 */

public class BaiduInterstitialAd extends AdBiddingBase {
    private Activity activity;
    private AdBean adBean;
    private InterstitialAdCallback interstitialCallback;
    private String logTag = "";
    private String adTypeName = "";
    private String sdkPackage = "";
    private String slotId = "";
    /**
     * Set once by prepareRequest and reused afterwards. loadAd, the cache callback and
     * applyBidResult all act on this object.
     */
    private ExpressInterstitialAd interstitialAd;

    @Override
    public Object onBidResult(boolean win, int bidValue, int winMinPrice) {
        return applyBidResult(win, bidValue, winMinPrice);
    }

    private BaiduInterstitialAd() {
    }

    public BaiduInterstitialAd(Activity activity, String logTag, String adTypeName, String sdkPackage,
                               String mCodeId, AdBean adBean, InterstitialAdCallback interCallback) {
        this.activity = activity;
        this.logTag = logTag;
        this.adTypeName = adTypeName;
        this.sdkPackage = sdkPackage;
        this.slotId = mCodeId;
        this.adBean = adBean;
        this.interstitialCallback = interCallback;
    }

    public BaiduInterstitialAd prepareRequest() {
        // The guard keeps an ad that was already built, so later calls neither rebuild it nor
        // register the listeners again.
        if (null == interstitialAd) {
            try {
                Class[] paramTypes = {Context.class, String.class};
                // The class name comes from the sdkPackage passed in, not from BaiduSdkInfo, so that
                // argument must be the package holding ExpressInterstitialAd.
                Constructor constructor = findConstructor(String.format("%s.%s", sdkPackage, "ExpressInterstitialAd"),
                        paramTypes);
                interstitialAd = (ExpressInterstitialAd) constructor.newInstance(activity, adBean.getAdId());
                // Both listeners are registered here, so they are in place before loadAd calls
                // load.
                interstitialAd.setLoadListener(loadListener);
                interstitialAd.setDownloadListener(downloadWindowListener);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106,
                                "Channel interface error " + e.getMessage()), false, adBean);
                //打点失败
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106,
                                "No channel package at present " + e.getMessage()), false, adBean);
                //打点失败
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106,
                                "unknown error " + e.getMessage()), false, adBean);
                //打点失败
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    public BaiduInterstitialAd loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107,
                            "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107,
                    "adId empty error"));
            //打点失败
            adBean.setEventTime("6", System.currentTimeMillis());
        } else if (null != interstitialAd) {
            if (null != interstitialCallback) {
                interstitialCallback.onAdRequest(adBean);
            }
            interstitialAd.load();
        } else {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 105,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105,
                            "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105,
                    "ad api object null"));
        }
        return this;
    }

    public BaiduInterstitialAd applyBidResult(boolean win, int bidValue, int winMinPrice) {
        // With no ad object the result is ignored.
        if (interstitialAd != null) {
            if (win) {
                // The winning price is passed on only when it is above zero. With winMinPrice 0
                // the success call is skipped, but the ad is still shown.
                if (winMinPrice > 0) {
                    interstitialAd.biddingSuccess(String.valueOf(winMinPrice));
                }
                // show is posted to the UI thread, whichever thread delivers the bid result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show(activity);
                    }
                });
            } else {
                // A lost bid sends the fixed value "203", and the ad is not shown.
                interstitialAd.biddingFail("203");
            }
        }
        return this;
    }


/*------------------------------------3 以下为SDK中广告回调处理流程------------------------------------*/

    /**
     * 广告回调
     */
    private final ExpressInterstitialListener loadListener = new ExpressInterstitialListener() {
        @Override
        public void onADLoaded() {
            // Loading only stamps the loaded time. The host hears onAdLoaded later, from
            // onAdCacheSuccess.
            AdLogger.debug(logTag, "onAdClick");
            //打点耗时结束
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
        }

        @Override
        public void onAdClick() {
            AdLogger.debug(logTag, "onAdClick");
            if (null != interstitialCallback) {
                interstitialCallback.onAdClick(adBean);
            }
        }

        @Override
        public void onAdClose() {
            AdLogger.debug(logTag, "onAdClose");
            if (null != interstitialCallback) {
                interstitialCallback.onAdClose(adBean);
            }

        }

        // onAdFailed and onNoAd both report outer code 107 with the SDK code and message inside,
        // and both stamp a failure.
        @Override
        public void onAdFailed(int i, String s) {
            AdLogger.debug(logTag, "onAdFailed");
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(),
                    107,
                    AdErrorBuilder.build(adBean.getChannelName(),
                            adBean.getChannelId(), i, s), true, adBean);
            AdLogger.error(logTag, new AdError2(107,
                    String.format("onAdFailed: on ad error, %d, %s", Integer.valueOf(i), s)));
            //打点失败
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onNoAd(int arg0, String arg1) {
            AdLogger.debug(logTag, "onAdFailed");
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(),
                    107,
                    AdErrorBuilder.build(adBean.getChannelName(),
                            adBean.getChannelId(), arg0, arg1), true, adBean);
            AdLogger.error(logTag, new AdError2(107,
                    String.format(" on ad error, %d, %s", Integer.valueOf(arg0), arg1)));
            //打点失败
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onADExposed() {
            AdLogger.debug(logTag, "onADExposed");
            adBean.setEventTime("2", System.currentTimeMillis());
            if (null != interstitialCallback) {
                interstitialCallback.onAdExposure(adBean);
            }
        }

        @Override
        public void onADExposureFailed() {
            // A failed exposure is only logged; the host is not told.
            AdLogger.debug(logTag, "onADExposureFailed");
        }

        @Override
        public void onAdCacheSuccess() {
            AdLogger.debug(logTag, "onAdCacheSuccess");
            // After caching, and only if isValid passes: the host is notified. If the reporter is
            // an AdCallbackHost the price is submitted and a won bid shows the ad (applyBidResult);
            // otherwise the ad is shown at once.
            if (reporter.isValid(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId())) {
                if (null != interstitialCallback) {
                    interstitialCallback.onAdLoaded(adBean);
                }

                if (reporter instanceof AdCallbackHost) {
                    try {
                        // getECPMLevel is parsed as an integer. A null or non-numeric value is
                        // caught and logged, so no price is submitted and the ad is shown at once.
                        reporter.onBidPrice(Integer.parseInt(interstitialAd.getECPMLevel()), slotId, adBean,
                                BaiduInterstitialAd.this);
                    } catch (Exception e) {
                        AdLogger.debug(logTag, "bd interstitial ad price is error");
                        // This fallback calls show on the thread that delivered the callback, not
                        // through runOnUiThread as applyBidResult does.
                        interstitialAd.show(activity);
                    }
                } else {
                    interstitialAd.show(activity);
                }
            }
        }

        @Override
        public void onAdCacheFailed() {
            // A cache failure is only logged. No error report or host callback follows, so
            // onAdLoaded is not called for that load.
            AdLogger.debug(logTag, "onAdCacheFailed");
        }

        @Override
        public void onVideoDownloadSuccess() {
            AdLogger.debug(logTag, "onVideoDownloadSuccess");
        }

        @Override
        public void onVideoDownloadFailed() {
            AdLogger.debug(logTag, "onVideoDownloadFailed");
        }

        @Override
        public void onLpClosed() {
            AdLogger.debug(logTag, "onLpClosed");
        }
    };
    //下载回调
    private ExpressInterstitialAd.InterAdDownloadWindowListener downloadWindowListener = new
            ExpressInterstitialAd.InterAdDownloadWindowListener() {
                // Download-window, privacy and permission events are only logged.
                @Override
                public void adDownloadWindowShow() {
                    AdLogger.debug(logTag, "adDownloadWindowShow");
                }

                @Override
                public void adDownloadWindowClose() {
                    AdLogger.debug(logTag, "adDownloadWindowClose");
                }

                @Override
                public void onADPrivacyClick() {
                    AdLogger.debug(logTag, "onADPrivacyClick");
                }

                @Override
                public void onADPrivacyClose() {
                    AdLogger.debug(logTag, "onADPrivacyClose");
                }

                @Override
                public void onADPermissionShow() {
                    AdLogger.debug(logTag, "onADPermissionShow");
                }

                @Override
                public void onADPermissionClose() {
                    AdLogger.debug(logTag, "onADPermissionClose");
                }
            };
}
