/*
 * Loads Ks feed ads through a load manager obtained by reflection, and hands each returned ad to a
 * FeedAdCallback as a view wrapped in FnFlowData. Callers build the loader, call initLoadManager
 * to fetch the manager from the KsAdSDK class under sdkPackage, and then call loadAd. loadAd
 * builds a scene from the ad id, the configured width and the clamped count, and starts the
 * request. Results arrive on feedAdListener, which builds the flow data list and gives each ad a
 * click, show and dislike listener. Every stage stamps event times on the shared AdBean and routes
 * failures through the inherited reporter and AdLogger.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The public constructor sets the fields once, and both loading methods and the anonymous listener
 * read them, so the listener works with this loader's AdBean and callback.
 */
public class KsFeedAdLoader extends BaseAdLoader<KsFeedAdLoader> {
    private String logTag = "";
    private String appId = "";
    private String sdkPackage = "";
    private String channelCode = "";
    private Activity activity;
    private KsLoadManager loadManager;
    private AdBean adBean;
    /**
     * Requested number of ads; loadAd rewrites it in place to the range 1 to 3 before it is passed
     * to the scene.
     */
    private int adCount = 1;
    /**
     * May be null; each use in this class is guarded, so a null callback only silences
     * notifications while reporting and event times still happen.
     */
    private FeedAdCallback callback;

    /**
     * The private no-argument constructor leaves every field at its default, so outside code has
     * to go through the full constructor that supplies the AdBean.
     */
    private KsFeedAdLoader() {
    }

    public KsFeedAdLoader(
            Activity activity,
            String logTag,
            String appId,
            String sdkPackage,
            String channelCode,
            AdBean adBean,
            int adCount,
            FeedAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.appId = appId;
        this.sdkPackage = sdkPackage;
        this.channelCode = channelCode;
        this.adBean = adBean;
        this.adCount = adCount;
        this.callback = callback;
    }

    /**
     * Stamps event "1", then invokes the static getLoadManager of the KsAdSDK class resolved under
     * sdkPackage. A missing class or method, or a failed invocation, is reported and logged as
     * 106, stamps event "6" and leaves loadManager null, which loadAd then reports as 105. There
     * is no check for an existing manager, so each call stamps "1" again and fetches again.
     */
    public KsFeedAdLoader initLoadManager() {
        try {
            AdBean finalAdBean = adBean;
            finalAdBean.setEventTime("1", System.currentTimeMillis());
            // invoke(null) works because getLoadManager is called as a static method; the cast
            // assumes the class found under sdkPackage is the KsLoadManager type imported here.
            loadManager = (KsLoadManager) super.findMethod(String.format("%s.%s", sdkPackage, "api.KsAdSDK"), "getLoadManager").invoke(null);

        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
            AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }


    /**
     * Checks the ad id first, so an empty id reports 107 and returns before the manager is
     * touched. With a manager present, it clamps adCount, computes the width, builds the scene by
     * reflection and starts the request. Reflection and id-parsing failures are reported as 106
     * with event "6", and no request is made.
     */
    public KsFeedAdLoader loadAd() {
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
            return this;
        }
        if (loadManager != null) {
            try {
                // 请求个数限制在 1~3 之间
                if (adCount <= 0)
                    adCount = 1;
                // For example, adCount 0 becomes 1 and adCount 5 becomes 3, while values 1 to 3
                // pass unchanged.
                if (adCount > 3)
                    adCount = 3;


                //获取当前手机配置
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                // The density scales the configured ad width into pixels in the width call below.
                float density = displayMetrics.density;
                //获取宽度像素
                int widthPixels = displayMetrics.widthPixels;

                // The builder comes from the constructor that takes a long, looked up by name
                // under sdkPackage. Long.valueOf throws NumberFormatException for a non-numeric id
                // such as "12a", which lands in the unknown-error branch.
                KsScene.Builder sceneBuilder = (KsScene.Builder) super.findConstructor(String.format("%s.%s", sdkPackage, "api.KsScene$Builder"), long.class).newInstance(Long.valueOf(adBean.getAdId()));
                // A configured width above 50 is multiplied by density and truncated, so 360 at
                // density 3.0 gives 1080 pixels. A width of 50 or less falls back to the full
                // screen width in pixels.
                sceneBuilder.width(reporter.getConfig().getAdWidth()>50?(int) (reporter.getConfig().getAdWidth()*density) : widthPixels);
                sceneBuilder.adNum(adCount);
                KsScene scene = sceneBuilder.build();

                // onAdRequest fires only after the scene was built, so a reflection or parsing
                // failure never produces a request notification.
                if (callback != null) {
                    callback.onAdRequest(adBean);
                }
                // The outcome is delivered to feedAdListener rather than returned here, so this
                // method's return says nothing about success.
                loadManager.loadFeedAd(scene, feedAdListener);

            } catch (NoSuchMethodException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "Channel interface error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "No channel package at present " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | NumberFormatException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "unknown error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (InstantiationException e) {
                reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106, "class init error " + e.getMessage()));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        } else {
            // Reached when initLoadManager was not called or failed; it is reported as 105 and no
            // request is attempted.
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
            AdLogger.error(logTag, new AdError2(105, "ad api object null"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Initialised with the instance so it can read the loader's fields; this is the listener
     * passed to loadFeedAd.
     */
    KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {
        @Override
        public void onError(int code, String s) {
            // The SDK's code and message go into the error body, while the reported code stays 107
            // with the flag true, unlike the 105 and 106 reports, which pass false.
            reporter.reportError(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), code, s), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("[%s] onError: on ad error, %d, %s", logTag, code, s)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onFeedAdLoad(List<KsFeedAd> list) {
            // The loaded event is stamped before the validity check, so it is recorded even when
            // the result is then discarded.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            // When the reporter rejects this channel, app and ad id combination, no views are
            // built and onAdLoaded is never called.
            if (!reporter.isValid(adBean.getChannelId(), channelCode, adBean.getAppId(), adBean.getAdId())) {
                return;
            }
            AdLogger.debug(logTag, "onADLoad");
            int size = list.size();
            List<FnFlowData> feedAdList = new ArrayList();
            for (int i = 0; i < size; i++) {
                KsFeedAd ksFeedAd = list.get(i);
                //KsAdVideoPlayConfig 是Feed广告视频的播放配置
                ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(true)
                        .dataFlowAutoStart(true)
                        .build());
                // Each view is created against the stored activity and only wrapped here, so
                // placing it on screen is left to the callback.
                final View feedView = ksFeedAd.getFeedView(activity);
                FnFlowData<View> flowData = new FnFlowData(2);
                // Positions are one-based: the ad at index 0 gets position 1.
                flowData.setPosition(i + 1);
                flowData.setViews(feedView);
                feedAdList.add(flowData);
                // The listener captures this iteration's flowData, so a click, show or dislike is
                // reported for the matching item only.
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // Clicks and shows stamp events "3" and "2" on the one AdBean shared by
                        // every ad in the batch; dislikes stamp nothing.
                        adBean.setEventTime("3", System.currentTimeMillis());
                        if (callback != null){
                            callback.onAdClick(flowData,adBean);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        adBean.setEventTime("2", System.currentTimeMillis());
                        if (callback != null){
                            callback.onAdExposure(flowData,adBean);
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        if (callback != null){
                            callback.onAdClose(flowData,adBean);
                        }
                    }

                    // Download tips dialog events are ignored.
                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }
                });
            }
            // Called once with the whole list after every ad has its listener; an empty result
            // gives an empty list rather than an error.
            if (callback != null)
                callback.onAdLoaded(feedAdList,adBean);
        }
    };
}
