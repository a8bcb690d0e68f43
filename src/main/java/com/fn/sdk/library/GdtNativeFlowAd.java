/*
 * Loads native express feed ads through FnGdtFlowInformation and hands them to a FeedAdCallback as
 * FnFlowData items. loadAd() stamps event "1", clamps adCount, and constructs and init()s the
 * wrapper. execute() then runs exec(), or reports 105 if loadAd did not produce the wrapper.
 * nativeListener turns the SDK's per-view events into FnFlowData objects and stamps event times on
 * adBean. Loaded ads reach the callback only when reporter.isValid accepts them.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.fnmobi.gdt.listener.FnNativeExpressADListener;
import com.fnmobi.gdt.moduleAd.FnGdtFlowInformation;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class GdtNativeFlowAd extends BaseAdLoader<GdtNativeFlowAd> {
    private Activity activity;
    private String posTag = "";
    private String logTag = "";
    private String appId = "";
    private String sourceId = "";
    private AdBean adBean;
    /**
     * Defaults to 1 but is always overwritten by the constructor. It is clamped only when loadAd()
     * runs.
     */
    private int adCount = 1;
    private FeedAdCallback callback;
    /**
     * Null until loadAd() constructs it, and execute() reports 105 while it is null.
     */
    private FnGdtFlowInformation flowInformation;

    public GdtNativeFlowAd(Activity activity, String logTag, String posTag, String appId, String sourceId, AdBean adBean, int adCount, FeedAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.posTag = posTag;
        this.appId = appId;
        this.sourceId = sourceId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.callback = callback;
    }

    /**
     * The SDK reports each event per NativeExpressADView, and each handler below wraps the view it
     * receives.
     */
    private final FnNativeExpressADListener nativeListener = new FnNativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            // If isValid fails, the whole batch is dropped: the callback is not called and no
            // error is reported.
            if (reporter.isValid(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId())) {
                AdLogger.debug(logTag, "onADLoad");
                int size = adList.size();
                List<FnFlowData> flowList = new ArrayList<>();
                // Positions are 1-based, so three views get positions 1, 2 and 3. An empty list
                // still produces an onAdLoaded call with an empty list.
                for (int i = 0; i < size; i++) {
                    NativeExpressADView view = adList.get(i);

                    FnFlowData flowData = new FnFlowData(1);
                    flowData.setPosition(i + 1);
                    flowData.setViews(view);
                    flowList.add(flowData);
                }

                if (callback != null) {
                    callback.onAdLoaded(flowList, adBean);
                }
            }

        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            AdLogger.debug(logTag, "xxx onRenderFail:");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            AdLogger.debug(logTag, "onRenderSuccess");
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            AdLogger.debug(logTag, "onADExposure");

            adBean.setEventTime("2", System.currentTimeMillis());
            // Exposure, click and close each build a fresh FnFlowData with no position set, so the
            // callback can identify the ad only by its view, not by its load position.
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(adView);
            if (callback != null) {
                callback.onAdExposure(flowData, adBean);
            }

        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            adBean.setEventTime("3", System.currentTimeMillis());
            AdLogger.debug(logTag, "onADClicked");
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(adView);
            if (callback != null) {
                callback.onAdClick(flowData, adBean);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            AdLogger.debug(logTag, "onADClosed");
            FnFlowData flowData = new FnFlowData(1);
            flowData.setViews(adView);
            if (callback != null) {
                callback.onAdClose(flowData, adBean);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            AdLogger.debug(logTag, "onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {
            AdLogger.debug(logTag, "onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
            AdLogger.info(logTag, "onADCloseOverlay");
        }

        @Override
        public void onNoAD(int i, String msg) {
            // The outer code is 107, and the SDK's code i and msg are embedded in the built error.
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), i, msg), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onNoAD: on ad error, %d, %s", i, msg)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onRequest() {
            // The wrapper fires this when the request starts, and it is forwarded only to the
            // callback.
            if (callback != null) {
                callback.onAdRequest(adBean);
            }
        }
    };

    public GdtNativeFlowAd loadAd() {
        try {
            adBean.setEventTime("1", System.currentTimeMillis());
            // keep the ad count within 1..3
            if (adCount <= 0) adCount = 1;
            // For example, an adCount of 0 or -2 becomes 1 and 5 becomes 3. The clamped value is
            // written back to the field.
            if (adCount > 3) adCount = 3;
            // The ad size comes from the strategy's request config.
            flowInformation = new FnGdtFlowInformation(activity, appId, adBean.getAdId(), adCount, reporter.getConfig().getAdSize(), nativeListener);
            // init() is where the reflection exceptions can arise. NoSuchMethodException and
            // ClassNotFoundException share the "No channel package" message, and every branch
            // reports 106 with the false flag after printing the stack trace.
            flowInformation.init();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        } catch (InstantiationException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "api init error " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "class init error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    public GdtNativeFlowAd execute() {
        // An empty ad id is reported as 107 before the wrapper is looked at, so exec() is not run.
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            if (flowInformation != null) {
                flowInformation.exec();
            } else {
                // Reached when loadAd() was not called or failed before flowInformation was
                // assigned.
                reporter.reportError(adBean.getChannelId(), sourceId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
                AdLogger.error(logTag, new AdError2(105, "ad adpi object null"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }
}
