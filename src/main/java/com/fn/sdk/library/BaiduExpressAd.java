/*
 * Loads Baidu express feed ads and hands their views to a FeedAdCallback. prepareRequest creates a
 * BaiduNativeManager for the AdBean's ad id and a RequestParameters built through a reflectively
 * created Builder. loadAd sends that request with expressAdListener, so prepareRequest must run
 * first. When ads arrive and the reporter still accepts the request, each response's view is
 * wrapped in an FnFlowData and the list goes to onAdLoaded. bindAdCallbacks then attaches click,
 * exposure, privacy and dislike listeners and renders each response. Failures are reported with
 * code 106 or 107 and stamped on the AdBean.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class BaiduExpressAd extends BaseAdLoader<BaiduExpressAd> {
    private Activity activity;
    private AdBean adBean;
    private FeedAdCallback flowAdCallback;
    private String adTypeName = "";
    private String logTag = "";
    private String sourceName = "";
    private String slotId = "";
    private int adCount = 1;
    //原生加载器
    private BaiduNativeManager nativeAdManager;

    //请求参数
    private RequestParameters requestParams;

    public BaiduExpressAd(Activity activity, String logTag, String adTypeName, String sourceName,
                          String slotId, AdBean adBean, int adCount, FeedAdCallback flowAdCallback) {
        this.activity = activity;
        this.logTag = logTag;
        this.adTypeName = adTypeName;
        this.sourceName = sourceName;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.flowAdCallback = flowAdCallback;
    }


/*------------------------------------1 以下为预加载流程------------------------------------*/

    public BaiduExpressAd prepareRequest() {
        // There is no null guard here, so every call creates a new manager and a new parameter
        // object.
        try {
            //打点耗时开始
            adBean.setEventTime("1", System.currentTimeMillis());

            // The manager is built directly with the ad id; only the Builder below is found by
            // reflection.
            nativeAdManager = new BaiduNativeManager(activity, adBean.getAdId());
            Class builderClass = findClass(String.format("%s", BaiduSdkInfo.getRequestParamsBuilderClass()));
            RequestParameters.Builder builder = (RequestParameters.Builder) builderClass.newInstance();
            builder.downloadAppConfirmPolicy(1);
            requestParams = builder.build();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(),
                            adBean.getChannelId(),
                            106,
                            "No channel package at present " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106,
                    "No channel package at present " + e.getMessage()));
            //打点耗时结束
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(),
                            adBean.getChannelId(),
                            106,
                            "unknown error " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106,
                    "unknown error " + e.getMessage()));
            //打点耗时结束
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
        } catch (InstantiationException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(),
                            adBean.getChannelId(),
                            106,
                            "api init error " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106,
                    "class init error " + e.getMessage()));
            //打点耗时结束
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Sends the request built by prepareRequest. Results arrive later in expressAdListener, and
     * the method returns this at once for chaining.
     */
    public BaiduExpressAd loadAd() {
        // An empty ad id is reported with 107 and stamped with the loaded event code, and no
        // request is sent.
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(),
                            adBean.getChannelId(),
                            107,
                            "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107,
                    "adId empty error"));
            //打点耗时结束
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
        } else {
            //请求广告
            nativeAdManager.loadExpressAd(requestParams, expressAdListener);
        }
        return this;
    }


/*------------------------------------3 以下为SDK中广告回调处理流程------------------------------------*/

    /**
     * 广告请求回调
     */
    private final BaiduNativeManager.ExpressAdListener expressAdListener = new BaiduNativeManager.ExpressAdListener() {
        // The loaded time is stamped before the list is checked. A null or empty result still
        // records it, but it triggers no callback and no error report.
        @Override
        public void onNativeLoad(List<ExpressResponse> list) {
            //打点耗时结束
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            if (null != list && list.size() > 0) {
                //回调状态检测
                if (!reporter.isValid(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId())) {
                    // If the reporter no longer accepts this request, the ads are dropped: no
                    // callback, no listeners and no render.
                    return;
                }

                AdLogger.debug(logTag, "onADLoad");
                int i = 0;
                int size = list.size();
                final List<FnFlowData> mlist = new ArrayList<>();
                while (i < size) {
                    final ExpressResponse nativeResponse = list.get(i);
                    FnFlowData tt = new FnFlowData<>(8);
                    // Positions are 1-based in the SDK's order, so three responses become
                    // positions 1, 2 and 3.
                    tt.setPosition(i + 1);
                    // The view is taken before bindAdCallbacks renders it. The host receives the
                    // view object, not the ExpressResponse.
                    tt.setViews(nativeResponse.getExpressAdView());
                    mlist.add(tt);
                    i++;
                }
                //广告获取回调
                if (null != flowAdCallback) {
                    // onAdLoaded is called before any listener is attached or render runs. Clicks
                    // and exposures can therefore reach the host only after this call returns.
                    flowAdCallback.onAdLoaded(mlist, adBean);
                }
                //事件回调设置
                bindAdCallbacks(list);
            }
        }

        @Override
        public void onNoAd(int i, String s) {
            // The outer code here is always 107, while the SDK's own code i and its message go
            // into the AdErrorBuilder entry.
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(),
                    107,
                    AdErrorBuilder.build(adBean.getChannelName(),
                            adBean.getChannelId(), i, s), true, adBean);
            AdLogger.error(logTag, new AdError2(107,
                    String.format("onNoAD: on ad error, %d, %s", Integer.valueOf(i), s)));
            //打点失败
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onNativeFail(int arg0, String arg1) {
            // Reported as a load failure, as onNoAd reports it.
            AdLogger.debug(logTag, "xxx onRenderFail:" + "[" + arg0 + "]" + arg1);
            onNoAd(arg0, arg1);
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


    /**
     * 设置回调到实际广告对象中
     *
     * @param expressADData
     */
    private void bindAdCallbacks(List<ExpressResponse> expressADData) {
        // All listeners are attached to a response before its render call at the end of the loop
        // body.
        for (final ExpressResponse response : expressADData) {
            response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdClick() {
                    adBean.setEventTime("3", System.currentTimeMillis());
                    AdLogger.debug(logTag, "onADClicked");

                    // Each event wraps the response's view in a fresh FnFlowData without a
                    // position. The host must match it to the loaded item by its view, not by
                    // object identity.
                    FnFlowData v = new FnFlowData<>(8);
                    v.setViews(response.getExpressAdView());
                    if (null != flowAdCallback) {
                        flowAdCallback.onAdClick(v, adBean);
                    }
                }

                @Override
                public void onAdExposed() {
                    adBean.setEventTime("2", System.currentTimeMillis());
                    AdLogger.debug(logTag, "onADExposure");

                    FnFlowData v = new FnFlowData<>(8);
                    v.setViews(response.getExpressAdView());
                    if (null != flowAdCallback) {
                        flowAdCallback.onAdExposure(v, adBean);
                    }
                }

                @Override
                public void onAdRenderFail(View view, String s, int i) {
                    // Render outcomes are only logged; the host is not told when a render fails.
                    AdLogger.debug(logTag, "onAdRenderFail");
                }

                @Override
                public void onAdRenderSuccess(View view, float v, float v1) {
                    AdLogger.debug(logTag, "onAdRenderSuccess");
                }

                @Override
                public void onAdUnionClick() {
                    AdLogger.debug(logTag, "onAdUnionClick");
                }
            });
            // Privacy, permission and download-window events are only logged.
            response.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
                @Override
                public void onADPrivacyClick() {
                    AdLogger.debug(logTag, "onADPrivacyClick");
                }

                @Override
                public void onADPermissionShow() {
                    AdLogger.debug(logTag, "onADPermissionShow");
                }

                @Override
                public void onADPermissionClose() {
                    AdLogger.debug(logTag, "onADPermissionClose");
                }

                @Override
                public void adDownloadWindowShow() {
                    AdLogger.debug(logTag, "AdDownloadWindowShow");
                }

                @Override
                public void adDownloadWindowClose() {
                    AdLogger.debug(logTag, "adDownloadWindowClose");
                }
            });
            //设置不喜欢监听
            response.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                @Override
                public void onDislikeItemClick(String s) {
                    // The reason s is only logged; the host receives the view without it.
                    AdLogger.debug(logTag, "onDislikeItemClick" + s);
                    AdLogger.debug(logTag, "onADClosed");

                    FnFlowData v = new FnFlowData<>(8);
                    v.setViews(response.getExpressAdView());
                    if (null != flowAdCallback) {
                        flowAdCallback.onAdClose(v, adBean);
                    }
                }

                @Override
                public void onDislikeWindowClose() {
                    AdLogger.debug(logTag, "onDislikeWindowClose");
                }

                // Picking a dislike reason is what reaches the host as onAdClose. Showing or
                // closing the window is only logged.
                @Override
                public void onDislikeWindowShow() {
                    AdLogger.debug(logTag, "onDislikeWindowShow");
                }
            });
            // render runs last, after the interaction, privacy and dislike listeners are set.
            response.render();
        }
    }

}
