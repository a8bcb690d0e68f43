/*
 * Loads a Baidu splash ad into a given container; the request extras and the SDK object are both
 * built by reflection from names in BaiduSdkInfo. createAd must run before loadAd. The SDK then
 * reports through interactionListener, which shows the ad in the container as soon as a valid load
 * arrives and passes its eCPM level to the reporter for bidding. applyBidResult later settles the
 * bid and, on a win, shows the ad on the UI thread. Creation, load and SDK failures are reported,
 * logged and stamped as event key "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashAdListener;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SplashAdLoader extends AdBiddingBase {
    private String logTag = "";
    private String channelName = "";
    private String extraValue = "";
    /**
     * The view group the splash ad is shown in, used both after loading and after a won bid.
     */
    private ViewGroup container;
    private Activity activity;
    private SplashAdCallback listener;
    private AdBean adBean;
    private SplashAd splashAd;
    private String posId = "";

    /**
     * Delegates to applyBidResult and returns this loader.
     */
    @Override
    public Object onBidResult(boolean bidSuccess, int pos, int price) {
        return applyBidResult(bidSuccess, pos, price);
    }

    private SplashAdLoader() {
    }

    public SplashAdLoader(Activity activity
            , String logTag
            , String channelName
            , String extraValue
            , ViewGroup container
            , String posId
            , AdBean adBean
            , SplashAdCallback listener) {
        this.logTag = logTag;
        this.channelName = channelName;
        this.extraValue = extraValue;
        this.activity = activity;
        this.container = container;
        this.posId = posId;
        this.adBean = adBean;
        this.listener = listener;
    }

    public SplashAdLoader createAd() {
        // Built only once; a second call neither stamps key "1" nor builds a new ad.
        if (this.splashAd == null) {
            try {
                adBean.setEventTime("1", System.currentTimeMillis());
                // The builder class name comes whole from BaiduSdkInfo, so the "%s" format leaves it
                // unchanged.
                Constructor<?> paramsConstructor = findConstructor(String.format("%s"
                        , BaiduSdkInfo.getRequestParamsBuilderClass()));
                final RequestParameters.Builder builder = (RequestParameters.Builder) paramsConstructor.newInstance();
                // These extras are fixed string values and are carried in the RequestParameters
                // built below.
                builder.addExtra("timeout", "4200");
                builder.addExtra("displayDownloadInfo", "false");
                builder.addExtra("use_dialog_frame", "false");
                RequestParameters requestParameters = builder.build();
                // The SplashAd constructor must take exactly (Context, String, RequestParameters,
                // SplashAdListener); the activity, ad id, built parameters and interactionListener
                // are passed in that order.
                Constructor<?> constructor = findConstructor(String.format("%s.%s"
                        , BaiduSdkInfo.getApiPackage()
                        , "SplashAd")
                        , Context.class
                        , String.class
                        , RequestParameters.class
                        , SplashAdListener.class);
                splashAd = (SplashAd) constructor
                        .newInstance(activity
                                , adBean.getAdId()
                                , requestParameters
                                , interactionListener);
            } catch (NoSuchMethodException e) {
                // Any failure leaves splashAd null, so a later loadAd reports 105 instead of
                // loading.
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
                AdLogger.error(logTag, new AdError2(106
                        , "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    public SplashAdLoader loadAd() {
        // An empty ad id is rejected with 107 before the splash object is checked.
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
            if (this.splashAd != null) {
                if (listener != null)
                    listener.onAdRequest(adBean);
                splashAd.load();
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

    public SplashAdLoader applyBidResult(boolean bidSuccess, int pos, int price) {
        if (splashAd != null) {
            if (bidSuccess) {
                // A positive price is reported as its decimal string, so 280 becomes "280"; a
                // price of 0 or less is not reported, but the ad is still shown.
                if (price > 0) splashAd.biddingSuccess(String.valueOf(price));
                //在App主线程中调用show方法
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splashAd.show(container);
                    }
                });
            } else {
                // A lost bid is reported with the fixed string "203", and the ad is not shown.
                splashAd.biddingFail("203");
            }
        }

        return this;
    }

    /**
     * Initialized with the other fields before the constructor body, so createAd always passes a
     * non-null listener to the SDK.
     */
    private final SplashInteractionListener interactionListener = new SplashInteractionListener() {
        @Override
        public void onLpClosed() {
            AdLogger.debug(logTag, "onLpClosed");
        }

        @Override
        public void onAdPresent() {
            AdLogger.debug(logTag, "onAdPresent");
            // The exposure callback runs before key "2" is stamped, so it sees the AdBean without
            // that time.
            if (listener != null)
                listener.onAdExposure(adBean);
            adBean.setEventTime("2", System.currentTimeMillis());
        }

        @Override
        public void onAdDismissed() {
            AdLogger.debug(logTag, "onAdDismissed");
            if (listener != null)
                listener.onAdClose(adBean);
        }

        @Override
        public void onAdClick() {
            AdLogger.debug(logTag, "onSplashAdClicked");
            if (listener != null)
                listener.onAdClick(adBean);
        }

        @Override
        public void onADLoaded() {
            AdLogger.debug(logTag, "onSplashAdSuccessLoad");
            // A valid load is announced and then shown in the container at once; an invalid one is
            // neither announced nor shown.
            if (reporter.isValid(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId())) {
                if (listener != null) listener.onAdLoaded(adBean);
                if (splashAd != null) {
                    splashAd.show(container);
                }
            }
            // The loaded time is stamped after the show call, whatever the validity result.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());

            // The eCPM level string is parsed to an int, so "280" becomes 280; a parse failure or
            // a null splashAd is caught and only logged.
            if (reporter instanceof AdCallbackHost) {
                try {
                    reporter.onBidPrice(Integer.parseInt(splashAd.getECPMLevel()), posId, adBean, SplashAdLoader.this);
                } catch (Exception e) {
                    AdLogger.debug(logTag, "bd splash ad price is error");
                }
            }
        }

        @Override
        public void onAdFailed(String s) {
            // The listener gets no error callback; only the reporter, the log and key "6" record
            // the failure.
            reporter.reportError(adBean.getChannelId()
                    , posId
                    , adBean.getAppId()
                    , adBean.getAdId()
                    , 107
                    , AdErrorBuilder.build(adBean.getChannelName()
                            , adBean.getChannelId()
                            , 107
                            , s)
                    , true, adBean);
            AdLogger.error(logTag, new AdError2(107
                    , String.format("onSplashAdFailToLoad: on ad error, %d, %s"
                    , 107
                    , s)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        // Cache success and cache failure are both ignored.
        @Override
        public void onAdCacheSuccess() {
        }

        @Override
        public void onAdCacheFailed() {
        }
    };
}
