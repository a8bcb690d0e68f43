/*
 * Builds a Windmill splash ad by reflection, loads it without showing, and on load success shows
 * it inside the supplied container, relaying events to a SplashAdCallback. Callers run
 * createSplashAd, which passes splashListener into the ad's constructor, and then loadSplashAd.
 * Event times are stamped on the AdBean, and failures go to the inherited reporter and to
 * AdLogger.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WindmillSplashAdapter extends BaseAdLoader<WindmillSplashAdapter> {
    private String tag = "";
    private String slotKey = "";
    private String configKey = "";
    private String placementId = "";
    private Activity activity;
    private SplashAdCallback callback;
    /**
     * Held from construction and used only in onSplashAdSuccessLoad as the parent for showAd.
     */
    private ViewGroup container;
    private AdBean adBean;
    private WMSplashAd splashAd;


    private WindmillSplashAdapter() {
    }

    public WindmillSplashAdapter(Activity activity, String tag, String slotKey, String configKey, ViewGroup container, String placementId, AdBean adBean, SplashAdCallback callback) {
        this.tag = tag;
        this.slotKey = slotKey;
        this.configKey = configKey;
        this.activity = activity;
        this.container = container;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * 创建开屏广告
     *
     * @return WindmillSplashAdapter
     */
    public WindmillSplashAdapter createSplashAd() {
        // Builds only when no ad exists. Event "1" is stamped before the reflective calls, so it
        // is recorded even if they fail.
        if (splashAd == null) {
            try {
                adBean.setEventTime("1", System.currentTimeMillis());
                // WMSplashAdRequest is built from the ad id, the string "0" as its second
                // argument, and a null map.
                Constructor<?> adRequestConstructor = findConstructor(String.format("%s.%s", "com.windmill.sdk.splash", "WMSplashAdRequest"), String.class, String.class, Map.class);
                Object adRequest = adRequestConstructor.newInstance(adBean.getAdId(), String.valueOf(0), null);

                // Unlike the reward adapter, the listener is a constructor argument here, so
                // splash events are wired from creation. The request parameter type comes from the
                // built object's runtime class.
                Constructor<?> adApiConstructor = findConstructor(String.format("%s.%s", "com.windmill.sdk.splash", "WMSplashAd"), Activity.class, adRequest.getClass(), WMSplashAdListener.class);
                splashAd = (WMSplashAd) adApiConstructor.newInstance(activity, adRequest, splashListener);

            } catch (NoSuchMethodException e) {
                // Each failure reports code 106, logs the same message and stamps "6", leaving
                // splashAd null so that loadSplashAd later reports 105.
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()),
                        false, adBean);
                AdLogger.error(tag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), placementId,
                        adBean.getAppId(), adBean.getAdId(),
                        106,
                        AdErrorBuilder.build(adBean.getChannelName(),
                                adBean.getChannelId(),
                                106,
                                "Channel interface error " + e.getMessage()
                        ),
                        false, adBean);
                AdLogger.error(tag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelId(), placementId,
                        adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(tag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * 加载开屏广告
     *
     * @return WindmillSplashAdapter
     */
    public WindmillSplashAdapter loadSplashAd() {
        // An empty ad id is reported as code 107, inner code 107 too, and no load is started.
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"),
                    true, adBean);
            AdLogger.error(tag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            // Display is not started here; the only showAd call in this class is in
            // onSplashAdSuccessLoad.
            if (splashAd != null) {
                if (callback != null) {
                    callback.onAdRequest(adBean);
                }
                // The request is announced to the callback before loading starts, so it precedes
                // any load or error event.
                splashAd.loadAdOnly();
            } else {
                reporter.reportError(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId(), 105,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"),
                        false, adBean);
                AdLogger.error(tag, new AdError2(105, "ad api object null"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    private final WMSplashAdListener splashListener = new WMSplashAdListener() {
        // Presentation stamps event "2" and is relayed to the callback as an exposure.
        @Override
        public void onSplashAdSuccessPresent(AdInfo info) {
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(tag, "onSplashAdSuccessPresent");
            if (null != callback) {
                callback.onAdExposure(adBean);
            }
        }


        @Override
        public void onSplashAdSuccessLoad(String placementId) {
            // Stamps the loaded event code. Then, only if reporter.isValid accepts the ids, it
            // notifies onAdLoaded and shows into container. The placementId parameter shadows the
            // field, hence the qualified name.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(tag, "onSplashAdSuccessLoad");
            if (reporter.isValid(adBean.getChannelId(), WindmillSplashAdapter.this.placementId, adBean.getAppId(), adBean.getAdId())) {
                if (null != callback) {
                    callback.onAdLoaded(adBean);
                }
                if (splashAd != null) {
                    splashAd.showAd(container);
                }
            }
        }


        @Override
        public void onSplashAdFailToLoad(WindMillError err, String placementId) {
            // The SDK's code and message become the inner detail under outer code 107. For
            // example, code 5 with message "m" logs "onSplashAdFailToLoad: on ad error, 5, m". No
            // event time is stamped on this path.
            reporter.reportError(
                    adBean.getChannelId(),
                    WindmillSplashAdapter.this.placementId,
                    adBean.getAppId(),
                    adBean.getAdId(),
                    107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), err.getErrorCode(), err.getMessage()),
                    true,
                    adBean
            );
            AdLogger.error(tag, new AdError2(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", err.getErrorCode(), err.getMessage())));
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onSplashAdClicked(AdInfo adInfo) {
            // Only the click is relayed; the AdInfo argument is not passed on.
            AdLogger.debug(tag, "onSplashAdClicked");
            if (null != callback) {
                callback.onAdClick(adBean);
            }
        }

        /**
         * 开屏广告关闭时回调
         */
        @Override
        public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
            // The eye-ad argument is not used; only the close is relayed to the callback.
            AdLogger.debug(tag, "onSplashClosed");
            if (null != callback) {
                callback.onAdClose(adBean);
            }
        }

    };


}
