/*
 * Wraps FnGdtInterstitialAd for an interstitial that takes part in bidding. loadAd() constructs
 * the wrapper with listener and calls init(), and execute() starts the request through exec().
 * listener forwards request, cache, open, exposure, click and close events to an
 * InterstitialAdCallback and stamps event times on adBean. When the ad arrives, it is shown if
 * reporter.isValid passes. If reporter is an AdCallbackHost, the ad's eCPM is also offered through
 * onBidPrice. The bid outcome comes back through onBidResult, which sends a win or loss
 * notification to the underlying ad and calls showAd() on a win.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;
import com.fnmobi.gdt.listener.FnUnifiedInterstitialADListener;
import com.fnmobi.gdt.moduleAd.FnGdtInterstitialAd;

import java.lang.reflect.InvocationTargetException;

/**
 * Bidding interstitial adapter. Errors go through reporter.reportError and the eCPM goes
 * through onBidPrice. Call loadAd() before execute().
 */
public class GdtInterstitialAdAdapter extends AdBiddingBase {
    private String posTag = "";
    private String logTag = "";
    private String appId = "";
    private String sourceId = "";
    private Activity activity;
    private AdBean adBean;
    private InterstitialAdCallback adListener;
    /**
     * Null until loadAd() constructs it. execute() skips exec() while it is null and reports
     * nothing.
     */
    private FnGdtInterstitialAd gdtInterstitialAd;

    private GdtInterstitialAdAdapter() {
    }

    public GdtInterstitialAdAdapter(Activity activity, String logTag, String posTag, String appId, String sourceId, AdBean adBean, InterstitialAdCallback adListener) {
        this.activity = activity;
        this.posTag = posTag;
        this.logTag = logTag;
        this.appId = appId;
        this.sourceId = sourceId;
        this.adBean = adBean;
        this.adListener = adListener;
    }

    /**
     * Callbacks reach the enclosing adapter through GdtInterstitialAdAdapter.this, which is handed
     * to onBidPrice so the bid result can be routed back to onBidResult.
     */
    private final FnUnifiedInterstitialADListener listener = new FnUnifiedInterstitialADListener() {
        @Override
        public void onRequest() {
            if (adListener != null) {
                adListener.onAdRequest(adBean);
            }
        }

        @Override
        public void onADReceive() {
            AdLogger.debug(logTag, "onADReceive");
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            // unifiedInterstitialAD is the wrapper's underlying SDK object. When it is null, the
            // arrival becomes a 105 error instead of a show or a bid.
            if (gdtInterstitialAd.unifiedInterstitialAD != null) {
                if (reporter.isValid(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId())) {
                    gdtInterstitialAd.show();
                }
                // Bid reporting is checked separately from isValid. An ad that fails isValid can
                // still offer its eCPM, and an ad that passes is shown here regardless of the bid.
                if (reporter instanceof AdCallbackHost) {
                    reporter.onBidPrice(gdtInterstitialAd.unifiedInterstitialAD.getECPM(), sourceId, adBean, GdtInterstitialAdAdapter.this);
                }
            } else {
                reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object empty error"), false, adBean);
                AdLogger.error(logTag, new AdError2(105, "ad api object empty error"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }

        @Override
        public void onVideoCached() {
            AdLogger.debug(logTag, "onVideoCached");
            if (adListener != null) {
                adListener.onVideoCached(adBean);
            }
        }

        @Override
        public void onNoAD(int errCode, String errMsg) {
            // The outer code is 107. The channel's errCode and errMsg are embedded in the built
            // error and repeated in the log line, for example "onNoAD: on ad error, <errCode>,
            // <errMsg>".
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), errCode, errMsg), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onNoAD: on ad error, %d, %s", errCode, errMsg)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onADOpened() {
            AdLogger.debug(logTag, "onADOpened");
            if (adListener != null) {
                adListener.onAdOpened(adBean);
            }
        }

        @Override
        public void onADExposure() {
            AdLogger.debug(logTag, "onADExposure");
            adBean.setEventTime("2", System.currentTimeMillis());
            if (adListener != null) {
                adListener.onAdExposure(adBean);
            }
        }

        @Override
        public void onADClicked() {
            // This click path calls adListener without stamping an event time.
            AdLogger.debug(logTag, "onADClicked");
            if (adListener != null) {
                adListener.onAdClick(adBean);
            }
        }

        @Override
        public void onADLeftApplication() {
            AdLogger.debug(logTag, "onADLeftApplication");
        }

        @Override
        public void onADClosed() {
            AdLogger.debug(logTag, "onADClosed");
            if (adListener != null) {
                adListener.onAdClose(adBean);
            }
        }

        @Override
        public void onRenderSuccess() {
            AdLogger.debug(logTag, "onRenderSuccess");
        }

        @Override
        public void onRenderFail() {
            // A render failure only stamps "6". Nothing is reported to reporter or to
            // adListener.
            AdLogger.debug(logTag, "onRenderFail");
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void adApiError() {
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
    };

    @Override
    public Object onBidResult(boolean isWin, int eCpm, int expectCpm) {
        return notifyBidResult(isWin, eCpm, expectCpm);
    }

    public GdtInterstitialAdAdapter loadAd() {
        try {
            // Event "1" is stamped before construction, so each failure caught below is followed
            // by event "6".
            adBean.setEventTime("1", System.currentTimeMillis());
            // Unlike the full-screen loader, this passes appId as well as the ad id. init() is
            // where the reflection exceptions can arise, and each is reported as 106 with its own
            // message prefix.
            gdtInterstitialAd = new FnGdtInterstitialAd(activity, appId, adBean.getAdId(), listener);
            gdtInterstitialAd.init();
        } catch (NoSuchMethodException e) {
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        } catch (ClassNotFoundException e) {
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        } catch (InstantiationException e) {
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "class init error " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "class init error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    public GdtInterstitialAdAdapter execute() {
        // On an empty ad id, the error is logged through AdLogger.reportError rather than through
        // AdLogger.error with logTag.
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.reportError(new AdError2(107, "adId empty error"), true);
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            if (gdtInterstitialAd != null) {
                gdtInterstitialAd.exec();
            }
        }
        return this;
    }

    /**
     * show() is posted to the activity's UI thread, so it can be triggered from any thread. It
     * does nothing unless reporter is an AdCallbackHost and both the wrapper and its SDK object
     * exist.
     */
    public void showAd() {
        if (reporter instanceof AdCallbackHost) {
            if (gdtInterstitialAd != null && gdtInterstitialAd.unifiedInterstitialAD != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gdtInterstitialAd.show();
                    }
                });
            }
        }
    }

    /**
     * On a win, eCpm is sent as the winning price and the ad is shown through showAd(). On a loss,
     * eCpm is sent with Integer 1 and "3" as the loss arguments. expectCpm is not passed on.
     */
    public GdtInterstitialAdAdapter notifyBidResult(boolean isWin, int eCpm, int expectCpm) {
        if (isWin) {
            gdtInterstitialAd.unifiedInterstitialAD.sendWinNotification(eCpm);
            showAd();
        } else {
            gdtInterstitialAd.unifiedInterstitialAD.sendLossNotification(eCpm, Integer.valueOf(1), "3");
        }
        return this;
    }

}
