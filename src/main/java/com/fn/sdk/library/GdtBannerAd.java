/*
 * Turns a reflectively built banner view into reporter records, event-time stamps and
 * BannerEventListener calls. prepareAdApi creates bannerView with adListener attached, and
 * showAdApi then starts the request. showAdApi dereferences bannerView, so prepareAdApi has to run
 * first. adListener reads bannerView and container when a banner is received.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;

/**
 * GDT banner (F4). load() builds the UnifiedBannerView from the GDT package by reflection; show()
 * requests it, and a received banner the host still wants replaces the container's content. Its
 * close button removes it.
 */
public class GdtBannerAd extends BaseAdLoader2<GdtBannerAd> {
    private final BannerEventListener listener;
    private UnifiedBannerView bannerView;

    public GdtBannerAd(Activity activity, String sdkName, String channel, String packageName, ViewGroup container, String sourceKey, AdBean adBean, BannerEventListener listener) {
        super(activity, sdkName, channel, packageName, container, sourceKey, adBean);
        this.listener = listener;
    }

    /**
     * Built as a field initializer, so it already exists when prepareAdApi hands it to the view's
     * constructor.
     */
    private final UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
        @Override
        public void onADReceive() {
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(sdkName, "onADReceive");
            // If the reporter rejects the result, only the load time is stamped: the host is not
            // told and the container is left as it was.
            if (reporter.isValid(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId())) {
                if (listener != null) {
                    listener.onAdLoaded(adBean);
                }
                // Clearing first means a later receive replaces the banner rather than adding a
                // second view beside it.
                container.removeAllViews();
                container.addView(bannerView);
            }
        }

        @Override
        public void onNoAD(AdError error) {
            // Reported as 107, with the SDK's own code and message carried inside the built error.
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), error.getErrorCode(), error.getErrorMsg()), true, adBean);
            AdLogger.error(sdkName, new AdError2(107, String.format("onNoAD: on ad error, %d, %s", error.getErrorCode(), error.getErrorMsg())));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onADExposure() {
            adBean.setEventTime("2", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdExposure(adBean);
            }
        }

        @Override
        public void onADClicked() {
            adBean.setEventTime("3", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdClick(adBean);
            }
        }

        @Override
        public void onADClosed() {
            AdLogger.debug(sdkName, "onADClosed");
            if (listener != null) {
                listener.onAdClose(adBean);
            }
        }
    };

    @Override
    protected boolean prepareAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // The constructor is looked up by class name under packageName with the exact parameter
        // types Activity, String and listener. Lookup or construction failures leave this method
        // as the declared checked exceptions.
        bannerView = (UnifiedBannerView) findConstructor(packageName + ".ads.banner2.UnifiedBannerView", Activity.class, String.class, UnifiedBannerADListener.class).newInstance(activity, adBean.getAdId(), adListener);
        return true;
    }

    @Override
    protected void showAdApi() {
        // The host hears of the request before loadAD is called.
        if (listener != null) {
            listener.onAdRequest(adBean);
        }
        bannerView.loadAD();
    }
}
