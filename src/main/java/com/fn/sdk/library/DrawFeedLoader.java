/*
 * Loads up to three express draw-feed video ads through the openadsdk SDK and hands them to a
 * DrawEventListener for the caller to place. initAd resolves the ad manager by reflection and
 * builds a full-screen AdSlot with a capped ad count; loadAd then requests the ads with
 * drawAdListener. On load, each ad is wrapped in an FnDrawData with a 1-based position, the list
 * goes to the listener, and then video and interaction callbacks are attached and each ad is
 * rendered. All stages stamp event times on the shared adBean, as the banner loader does.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * draw feed广告渲染
 *
 */
public class DrawFeedLoader extends BaseAdLoader<DrawFeedLoader> {
    private Activity activity;
    private AdSlot adSlot;
    private TTAdNative adNative;
    private AdBean adBean;
    /**
     * Optional; receives the wrapped ads plus per-item click, exposure and video events.
     */
    private DrawEventListener drawListener;
    private String channel = "", tag = "", sdkPackage = "", slotId = "";

    /**
     * adCount is the requested number of ads; initAd lowers it to at most 3.
     */
    private int adCount = 1, count = 0;

    private DrawFeedLoader() {

    }

    /**
     * Stores dependencies only; no SDK work happens until initAd.
     */
    public DrawFeedLoader(Activity activity, String tag, String channel, String sdkPackage, String slotId, AdBean adBean, int adCount, DrawEventListener drawListener) {
        this.activity = activity;
        this.tag = tag;
        this.channel = channel;
        this.sdkPackage = sdkPackage;
        this.slotId = slotId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.drawListener = drawListener;
    }

    /**
     * Unlike the banner loader, this has no guard, so each call builds a new ad factory and slot.
     * A failure is reported as code 106 and stamped as event "6".
     */
    public DrawFeedLoader initAd() {
        try {
            adBean.setEventTime("1", System.currentTimeMillis());
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Reflective lookup of the static getAdManager on a class under the run-time
            // sdkPackage; invoke(null) needs no receiver.
            Method getAdManager = findMethod(String.format("%s.%s", sdkPackage, PangleConfig.getSdkClass()), "getAdManager");
            TTAdManager ttAdManager = (TTAdManager) getAdManager.invoke(null);
            adNative = ttAdManager.createAdNative(activity);
            //申请部分权限
            ttAdManager.requestPermissionIfNecessary(activity);
            // The builder is created by its binary nested name under the same package.
            AdSlot.Builder builder = (AdSlot.Builder) findClass(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance();
            float expandWidth = dm.density;
            // The screen's width and height in dp. The
            // two results are passed as the accepted width and height.
            float expandedWidth = ScreenUtil.getScreenWidthDp(activity);
            float expandedHeight = ScreenUtil.getScreenHeightDp(activity);
            int maxCount = 3;
            // Caps the count: 5 becomes 3, while 2 stays 2. Zero or negative values pass through
            // unchanged.
            adCount = adCount > maxCount ? maxCount : adCount;
            // The accepted size is the whole screen in dp, so each draw ad is laid out full
            // screen.
            adSlot = builder.setCodeId(adBean.getAdId())
                    .supportRenderControl()
                    .setExpressViewAcceptedSize(expandedWidth, expandedHeight)
                    .setAdCount(adCount)
                    .build();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            AdLogger.error(tag, new AdError2(106, "No channel package at present " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
            AdLogger.error(tag, new AdError2(106, "unknown error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        } catch (InstantiationException e) {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
            AdLogger.error(tag, new AdError2(106, "unknown error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Same order as the banner loader: error 107 for an empty ad id, then a request only when
     * initAd produced adNative, else error 105.
     */
    public DrawFeedLoader loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(tag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else if (adNative != null) {
            if (drawListener != null) {
                drawListener.onAdRequest(adBean);
            }
            // Asynchronous; the ads or an error arrive on drawAdListener.
            adNative.loadExpressDrawFeedAd(adSlot, drawAdListener);
        } else {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 105,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(tag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Created as a field initializer and reads loader state only at callback time.
     */
    TTAdNative.NativeExpressAdListener drawAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            // Code 107 outside, with the SDK's code and message inside the built error.
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), code, message), true, adBean);
            AdLogger.error(tag, new AdError2(107, String.format("[%s] onError: on ad error, %d, %s", tag, code, message)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // An empty result is reported as error 107 but, unlike onError, does not stamp event
            // "6".
            if (ads == null || ads.isEmpty()) {
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 107,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, String.format("[%s] onError: on ad error", tag)), true, adBean);
                AdLogger.error(tag, new AdError2(107, String.format("[%s] onError: on ad error", tag)));
                return;
            }
            // The loaded time is stamped before the validity check; a rejected combination returns
            // with the ads unused and no listener call.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            if (!reporter.isValid(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId())) return;
            List<FnDrawData> fnDrawDatas = new ArrayList<>();
            // Positions are 1-based in SDK order: three ads become positions 1, 2 and 3.
            for (int i = 0; i < ads.size(); i++) {
                TTNativeExpressAd ttNativeExpressAd = ads.get(i);
                FnDrawData drawData = new FnDrawData<>();
                drawData.setType(4);
                drawData.setItem(ttNativeExpressAd);
                drawData.setPosition(i + 1);
                fnDrawDatas.add(drawData);
            }
            if (drawListener != null) {
                // The listener gets the list before any callbacks are attached or render() runs,
                // so it holds unrendered items.
                drawListener.onAdLoaded(fnDrawDatas, adBean);
            }
            // Each drawData is final so its callbacks report which item fired.
            for (final FnDrawData drawData : fnDrawDatas) {
                ((TTNativeExpressAd) drawData.getItem()).setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    // Only start, pause, resume and complete reach drawListener; load, error,
                    // progress and retry only log.
                    @Override
                    public void onVideoLoad() {
                        AdLogger.debug(tag, "onVideoLoad");
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        AdLogger.debug(tag, "onVideoError");
                    }

                    @Override
                    public void onVideoAdStartPlay() {
                        AdLogger.debug(tag, "onVideoAdStartPlay");
                        if (drawListener != null) {
                            drawListener.onVideoStart(drawData, adBean);
                        }
                    }

                    @Override
                    public void onVideoAdPaused() {
                        AdLogger.debug(tag, "onVideoAdPaused");
                        if (drawListener != null) {
                            drawListener.onVideoPause(drawData, adBean);
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                        AdLogger.debug(tag, "onVideoAdContinuePlay");
                        if (drawListener != null) {
                            drawListener.onVideoResume(drawData, adBean);
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        AdLogger.debug(tag, "onProgressUpdate");
                    }

                    @Override
                    public void onVideoAdComplete() {
                        AdLogger.debug(tag, "onVideoAdComplete");
                        if (drawListener != null) {
                            drawListener.onVideoComplete(drawData, adBean);
                        }
                    }

                    @Override
                    public void onClickRetry() {
                        AdLogger.debug(tag, "onClickRetry");
                    }
                });
                ((TTNativeExpressAd) drawData.getItem()).setCanInterruptVideoPlay(true);
                ((TTNativeExpressAd) drawData.getItem()).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Clicks stamp event "3" on the shared adBean, so with several ads the
                        // latest click time wins.
                        adBean.setEventTime("3", System.currentTimeMillis());
                        AdLogger.debug(tag, "onAdClicked");
                        if (drawListener != null) {
                            drawListener.onAdClick(drawData, adBean);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Exposure stamps event "2" and forwards the specific item.
                        adBean.setEventTime("2", System.currentTimeMillis());
                        AdLogger.debug(tag, "onAdShow");
                        if (drawListener != null) {
                            drawListener.onAdExposure(drawData, adBean);
                        }
                    }

                    // A render failure is ignored: no log, report or listener call.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Success only logs; placing the view is left to the caller.
                        AdLogger.debug(tag, "onRenderSuccess");
                    }

                });
                ((TTNativeExpressAd) drawData.getItem()).render();
            }
        }
    };
}
