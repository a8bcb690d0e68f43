/*
 * Loads and shows a cloud code interstitial for one AdBean, forwarding SDK events to an
 * InterstitialAdCallback. initAd builds an InterstitialAdLoader by reflection, using channelName
 * as the package that holds the class. loadAd sets an interstitial slot, attaches load and
 * interaction listeners and starts the load. A successful load shows the ad at once when isValid
 * allows and the loader is ready. This adapter stamps no event times on the adBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.cloudcode.AdLoadListener;
import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.InterstitialAdLoader;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CloudCodeInterstitialAd extends BaseAdLoader<CloudCodeInterstitialAd> {
    private String logTag = "";
    private String unitName = "";
    private String channelName = "";
    private Activity activity;
    private String scene = "";
    //动态编码广告
    private InterstitialAdCallback listener;
    private InterstitialAdLoader interstitialLoader;
    private AdBean adBean;

    private CloudCodeInterstitialAd() {

    }

    public CloudCodeInterstitialAd(Activity activity, String logTag, String unitName, String channelName, String scene, AdBean adBean, InterstitialAdCallback listener) {
        this.activity = activity;
        this.logTag = logTag;
        this.unitName = unitName;
        this.channelName = channelName;
        this.scene = scene;
        this.adBean = adBean;
        this.listener = listener;
    }

    public CloudCodeInterstitialAd initAd() {
        if (interstitialLoader == null) {
            try {
                // channelName is used as a package. With channelName "a.b", the class looked up is
                // a.b.InterstitialAdLoader, built from a Context-only constructor.
                String channelEntryName = String.format("%s.%s", channelName, "InterstitialAdLoader");
                Constructor<?> clazz = findConstructor(channelEntryName, Context.class);
                interstitialLoader = (InterstitialAdLoader) clazz.newInstance(activity);
            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
            }
        }
        return this;
    }

    /**
     * Only an empty ad id produces an error here. With a null loader, the method reports nothing
     * and simply returns.
     */
    public CloudCodeInterstitialAd loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
        } else if (interstitialLoader != null) {
            AdSlot slot = new AdSlot.Builder()
                    .slotId(adBean.getAdId())//代码位id
                    .slotType(AdSlotType.INTERSTITIAL)
                    .build();
            interstitialLoader.setAdSlot(slot);
            // The load callbacks are set on each call before loadAd starts the request, and they
            // read the shared adBean, scene and listener fields.
            interstitialLoader.setAdLoadListener(new AdLoadListener() {
                @Override
                public void loadSuccess() {
                    AdLogger.info(logTag, "loadSuccess");
                    // onAdLoaded fires whenever isValid allows, even if the loader is not ready and
                    // so nothing is shown.
                    if (reporter.isValid(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId())) {
                        if (listener != null) {
                            listener.onAdLoaded(adBean);
                        }
                        // Whether the ad is shown depends on isReadyToShow at the moment of the
                        // load-success callback.
                        if (interstitialLoader.isReadyToShow()) {
                            interstitialLoader.show();
                        }
                    }
                }

                @Override
                public void loadFail(String errorCode, String errorMsg) {
                    AdLogger.error(logTag, new AdError2(107, String.format("loadFail: on ad error, %s, %s", errorCode, errorMsg)));
                    // The SDK code and message arrive as strings, so they go into the message
                    // text, and the inner code is 107 instead of a parsed SDK code.
                    reporter.reportError(adBean.getChannelId(), scene, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, String.format("code:%s,msg:%s", errorCode, errorMsg)), true, adBean);
                }

            });
            // Interaction events go to the shared interactListener, which maps onShowed, onClicked
            // and onClosed to onAdExposure, onAdClick and onAdClose.
            interstitialLoader.setAdInteractListener(interactListener);
            if (listener != null) {
                listener.onAdRequest(adBean);
            }
            interstitialLoader.loadAd();
        }
        return this;
    }

    private InterstitialAdLoader.AdInteractListener interactListener = new InterstitialAdLoader.AdInteractListener() {
        @Override
        public void onShowed() {
            AdLogger.info(logTag, "onShowed");
            if (listener != null) {
                listener.onAdExposure(adBean);
            }
        }

        @Override
        public void onClicked() {
            AdLogger.info(logTag, "onClicked");
            if (listener != null) {
                listener.onAdClick(adBean);
            }
        }

        @Override
        public void onClosed() {
            AdLogger.info(logTag, "onClosed");
            if (listener != null) {
                listener.onAdClose(adBean);
            }
        }

        @Override
        public void onAction(int action, int position) {
            // Actions are only logged. Nothing is forwarded to the listener.
            AdLogger.info(logTag, String.format("onAction: %d, %d", action, position));
        }
    };
}
