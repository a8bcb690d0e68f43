/*
 * Loads one template-rendered banner ad through the openadsdk SDK and puts its rendered view into
 * a caller-supplied container. initAd finds the SDK's ad manager by reflection from sdkPackage,
 * then builds the TTAdNative and an AdSlot sized from the screen width. loadAd then requests the
 * ad with adListener, so initAd must run first; otherwise loadAd reports error 105. The first
 * returned ad is rendered on the UI thread, and bindAdInteraction moves its view into the
 * container once rendering succeeds. Each stage stamps an event time on the shared adBean and
 * notifies the optional BannerEventListener.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 模板渲染 banner 广告
 *
 */
public class BannerExpressLoader extends BaseAdLoader<BannerExpressLoader> {
    /**
     * Used for resources, the SDK's ad factory, the UI thread and the dislike dialog, so it must
     * outlive the pending request.
     */
    private Activity activity;
    /**
     * Built by initAd; loadAd refuses to request while this or adNative is still null.
     */
    private AdSlot adSlot;
    /**
     * Target view group whose children are replaced by the rendered banner or cleared on dislike.
     */
    private ViewGroup container;
    private TTAdNative adNative;
    private AdBean adBean;
    /**
     * Optional; every callback checks it for null before use.
     */
    private BannerEventListener bannerListener;
    /**
     * Defaults keep these non-null if the private constructor is used; tag labels every log line.
     */
    private String tag = "", channel = "", sdkPackage = "", slotId = "";

    /**
     * Leaves every dependency unset, so only the full constructor yields a loader that can init
     * and load.
     */
    private BannerExpressLoader() {

    }

    /**
     * banner 构造器
     */
    public BannerExpressLoader(Activity activity, String tag, String channel, String sdkPackage, ViewGroup container, String slotId, AdBean adBean, BannerEventListener bannerListener) {
        this.tag = tag;
        this.channel = channel;
        this.sdkPackage = sdkPackage;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.bannerListener = bannerListener;
    }

    /**
     * Runs only while adNative is null, so a second call does nothing once the ad factory exists.
     * Each failure is reported as code 106, logged, and stamped as event "6" on adBean. The loader
     * is returned for chaining into loadAd.
     */
    public BannerExpressLoader initAd() {
        if (adNative == null) {
            try {
                // Event "1" marks the start of initialization; later stages stamp "2" on show, "3"
                // on click, "6" on failure and the loaded code on render.
                adBean.setEventTime("1", System.currentTimeMillis());
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                // The manager class name is sdkPackage + "." + the configured SDK class, so the
                // SDK can live under a package chosen at run time. A missing class or method ends
                // in the catch blocks below.
                Method getAdManager = findMethod(String.format("%s.%s", sdkPackage, PangleConfig.getSdkClass()), "getAdManager");
                // invoke(null) works only because getAdManager is static; no receiver object is
                // needed.
                TTAdManager ttAdManager = (TTAdManager) getAdManager.invoke(null);
                adNative = ttAdManager.createAdNative(activity);
                //申请部分权限
                ttAdManager.requestPermissionIfNecessary(activity);
                //计算宽高
                float expandWidth = dm.density;
                // Converts the screen width from pixels to dp, e.g. 1080 px at density 3.0 gives
                // 360 dp.
                int expandedWidth = (int) (dm.widthPixels / expandWidth);
                // Margin in dp taken off each side of the banner.
                int varSize = 10;
                // The nested class is named by its binary form "AdSlot$Builder" under the same
                // run-time package, then created with its no-arg constructor.
                AdSlot.Builder builder = (AdSlot.Builder) findClass(String.format("%s.%s", sdkPackage, "AdSlot$Builder")).newInstance();
                // Asks for one ad at full width less both margins, with half that width as height:
                // 360 dp gives 340 x 170.
                adSlot = builder.setCodeId(adBean.getAdId())
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(expandedWidth - varSize * 2, (expandedWidth - varSize * 2) / 2)
                        .build();
            } catch (NoSuchMethodException e) {
                // A missing getAdManager method is reported as "No channel package" with code 106.
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(tag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                // A missing SDK class is reported as a channel interface error, still code 106.
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(tag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                // Access, invocation and instantiation failures share one "unknown error" report.
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(tag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Checks run in this order: an empty or null ad id gives error 107; otherwise both SDK objects
     * from initAd must exist, or error 105 follows. Only then is the asynchronous request sent,
     * with results arriving on adListener.
     */
    public BannerExpressLoader loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(tag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        } else if (adNative != null && adSlot != null) {
            if (bannerListener != null) {
                // The listener hears of the request before it is sent, so it sees the request even
                // if the SDK fails at once.
                bannerListener.onAdRequest(adBean);
            }
            adNative.loadBannerExpressAd(adSlot, adListener);
        } else {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 105,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(tag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * A field initializer, so it exists before any load; it reads adBean, tag and the other fields
     * only when the SDK calls back.
     */
    private final TTAdNative.NativeExpressAdListener adListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int errorCode, final String msg) {
            // The outer report uses code 107, while the SDK's own errorCode and msg go into the
            // built error detail.
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), errorCode, msg), true, adBean);
            AdLogger.error(tag, new AdError2(107, String.format("onError: on ad error, %d, %s", errorCode, msg)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
            // A null or empty result returns silently: no report, no event "6", and no listener
            // call.
            if (ads == null || ads.size() == 0) {
                return;
            }
            // The SDK callback is not assumed to be on the main thread, and rendering and the
            // later view changes run on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first ad is used, matching the single-ad request built in initAd.
                    TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                    // Rotation interval of 30 000 ms, i.e. 30 seconds.
                    ttNativeExpressAd.setSlideIntervalTime(30 * 1000);
                    // Listeners are bound before render() so the render-success callback, which
                    // attaches the view, is not missed.
                    bindAdInteraction(ttNativeExpressAd);
                    ttNativeExpressAd.render();
                }
            });
        }

    };

    /**
     * Wires show, click and render callbacks, the dislike handler, and, for one interaction type
     * only, a download listener that just logs progress.
     */
    private void bindAdInteraction(TTNativeExpressAd ttNativeExpressAd) {
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                adBean.setEventTime("3", System.currentTimeMillis());
                AdLogger.debug(tag, "onAdClicked");
                if (null != bannerListener) {
                    bannerListener.onAdClick(adBean);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // Exposure is stamped as event "2" and forwarded as onAdExposure.
                adBean.setEventTime("2", System.currentTimeMillis());
                AdLogger.debug(tag, "onAdShow");
                if (null != bannerListener) {
                    bannerListener.onAdExposure(adBean);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure only logs; the container is left as it was and the listener is
                // not told.
                AdLogger.debug(tag, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdLogger.debug(tag, "onRenderSuccess");
                // The loaded time is stamped before the validity check, so it is recorded even
                // when the view is not shown.
                adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
                // When the reporter rejects this channel, slot, app and ad combination, the view
                // is not attached and onAdLoaded is not sent.
                if (reporter.isValid(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId())) {
                    // Clearing first keeps exactly one banner in the container across refreshes.
                    container.removeAllViews();
                    container.addView(view);
                    if (null != bannerListener) {
                        bannerListener.onAdLoaded(adBean);
                    }
                }
            }
        });
        //dislike设置
        setupDislike(ttNativeExpressAd, false);
        //仅下载类广告设置下载监听
        if (ttNativeExpressAd.getInteractionType() != 4) {
            return;
        }
        // Each download callback only logs; none changes state or reaches the listener.
        ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                AdLogger.debug(tag, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                AdLogger.debug(tag, "onDownloadActive");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdLogger.debug(tag, "onDownloadPaused");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdLogger.debug(tag, "onDownloadFailed");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdLogger.debug(tag, "onInstalled");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdLogger.debug(tag, "onDownloadFinished");
            }
        });
    }

    /**
     * Ties the dislike dialog to the activity; choosing a reason removes the banner and reports a
     * close.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean showDislikeIcon) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                AdLogger.debug(tag, "dislike onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Null-checked here, unlike the render path, so a dislike can still notify the
                // listener without a container.
                if (container != null) {
                    container.removeAllViews();
                }
                if (null != bannerListener) {
                    bannerListener.onAdClose(adBean);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the dialog only logs; the banner stays.
                AdLogger.debug(tag, "点击取消");
            }
        });
    }
}
