/*
 * Wraps a reward video channel object that is created by reflection and takes it through init,
 * load and show, passing its events to an AdEventCallback. initApi builds the FnReward instance
 * from a class name assembled at run time. loadAd then starts a request with the AdBean's ad id
 * and the shared rewardListener. When a load arrives, the listener either shows the ad at once or,
 * for a preloaded bean, only reports readiness so that show() or getResult() can display it later.
 * Each step stamps event times on the same AdBean, and failures go to the reporter with codes 105,
 * 106, 107 or 123.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fn.sdk.strategy.databean.AdBean;
import com.fnmobi.sdk.api.FnReward;
import com.fnmobi.sdk.api.FnRewardListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Implementing AdResultProvider lets code that holds only that interface trigger display through
 * getResult.
 */
public class RewardAdWrapper extends BaseAdLoader<RewardAdWrapper> implements AdResultProvider {
    private String logTag = "";
    private String placementId = "";
    private String placement = "";
    private String adSpaceId = "";
    /**
     * Shared by every step and callback: it supplies the ad id, the channel and app ids and the
     * preload flag, and it collects the event timestamps.
     */
    private AdBean adBean;
    private Activity activity;


    private FnReward rewardApi;
    private AdEventCallback adCallback;

    /**
     * Holds this instance so the anonymous listener can pass the wrapper itself to reportEvent;
     * inside the listener, this would mean the listener.
     */
    private RewardAdWrapper self;

    private volatile boolean isLoaded = false;
    private volatile boolean isShowing = false;

    /**
     * Calls show() and returns its value, which is always this wrapper; with no rewardApi nothing
     * is displayed.
     */
    @Override
    public Object getResult() {
        return this.show();
    }

    /**
     * One listener is passed to every load; each callback reads adBean and adCallback when it runs
     * and skips adCallback when it is null.
     */
    final FnRewardListener rewardListener = new FnRewardListener() {
        @Override
        public void onReward() {
            // Event "5" is stamped before the callback check, so it is recorded even when there is
            // no callback.
            adBean.setEventTime("5", System.currentTimeMillis());
            AdLogger.debug(logTag, "onReward");
            if (adCallback != null)
                adCallback.onAdReward(adBean);
        }

        @Override
        public void onError(int code, String message, String detail) {
            String msg = String.format("code:%d, message:%s,detai:%s", code, message, detail);
            AdLogger.debug(logTag, "onVideoError");
            // The report uses code 123 with the channel's own code and detail inside. adCallback
            // is not told of the error, and event "6" is stamped last.
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 123, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), code, detail), true, adBean);
            AdLogger.error(logTag, new AdError2(107, String.format("onError: on ad error, %d, %s", code, detail)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onLoad() {
            // The loaded event is stamped first, so it is recorded even when isValid rejects the
            // result and nothing else runs.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(logTag, "onLoad");
            if (reporter.isValid(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId())) {
                if (rewardApi != null) {
                    // A bean not marked for preload is announced and shown at once. A preloaded
                    // one is announced and reported as IS_READ, then waits for show() or
                    // getResult().
                    if (!adBean.isPreload()) {
                        Log.e("xxx", "2-1");
                        if (adCallback != null)
                            adCallback.onAdLoaded(adBean);
                        rewardApi.show();
                    } else {
                        Log.e("xxx", "3-1");
                        // Passes self rather than this, because this here is the listener.
                        reporter.reportEvent(self, AdStatus.AdEventKind.IS_READ, 0L, adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId());
                        if (adCallback != null)
                            adCallback.onAdLoaded(adBean);
                    }
                } else {
                    // Reached only when a load succeeded but rewardApi is null; the report uses
                    // 107 with 110 inside, and adCallback hears nothing.
                    reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 110, "onVideoReady: video ad no ready, try again"), true, adBean);
                }
            }
        }

        @Override
        public void onExpose() {
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onExpose");
            if (adCallback != null)
                adCallback.onAdExposure(adBean);
        }

        @Override
        public void onComplete() {
            AdLogger.debug(logTag, "onComplete");
            if (adCallback != null)
                adCallback.onVideoComplete(adBean);
        }

        @Override
        public void onShow() {
            AdLogger.debug(logTag, "onAdShow");
            if (adCallback != null)
                adCallback.onAdShow(adBean);

        }

        @Override
        public void onClose() {
            AdLogger.debug(logTag, "onAdClose");
            if (adCallback != null)
                adCallback.onAdClose(adBean);
        }

        @Override
        public void onClick() {
            AdLogger.debug(logTag, "onAdClick");
            if (adCallback != null)
                adCallback.onAdClick(adBean);
        }

    };

    private RewardAdWrapper() {

    }

    /**
     * Stores the inputs without checks; adBean must not be null, because initApi stamps it before
     * doing anything else.
     */
    public RewardAdWrapper(Activity activity, String logTag, String placementId, String placement, String adSpaceId, AdBean adBean, AdEventCallback adCallback) {
        this.activity = activity;
        this.logTag = logTag;
        this.placementId = placementId;
        this.placement = placement;
        this.adSpaceId = adSpaceId;
        this.adBean = adBean;
        this.adCallback = adCallback;
        this.self = this;
    }

    /**
     * Creates the channel object once; while rewardApi is set, repeated calls create nothing. The
     * class name is FnMobiConfig.getSdkPackage() plus "api.FnReward". Any reflection failure is
     * reported with 106, stamps "6" and leaves rewardApi null, so a later loadAd reports 105.
     */
    public RewardAdWrapper initApi() {
        // Stamped on every call, including repeat calls that create nothing.
        adBean.setEventTime("1", System.currentTimeMillis());
        if (rewardApi == null) {
            try {

                String className = String.format("%s.%s", FnMobiConfig.getSdkPackage(), "api.FnReward");
                // newInstance() is called with no arguments, and the cast requires the loaded
                // class to be an FnReward.
                rewardApi = (FnReward) findConstructor(className).newInstance();

            } catch (ClassNotFoundException exception) {
                exception.printStackTrace();
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + exception.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (NoSuchMethodException exception) {
                exception.printStackTrace();
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + exception.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException exception) {
                exception.printStackTrace();
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + exception.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (InstantiationException exception) {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 106, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + exception.getMessage()), false, adBean);
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }

        return this;
    }


    /**
     * Needs initApi first. With a non-empty ad id but no rewardApi it reports 105, and with an
     * empty ad id it reports 107; neither starts a load. On success onAdRequest fires just before
     * the channel load, and the outcome arrives later through rewardListener.
     */
    public RewardAdWrapper loadAd() {
        if (adBean != null && !TextUtils.isEmpty(adBean.getAdId())) {
            if (rewardApi != null) {
                if (adCallback != null) adCallback.onAdRequest(adBean);
                rewardApi.load(activity, adBean.getAdId(), rewardListener);
            } else {
                reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 105, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"), false, adBean);
                AdLogger.error(logTag, new AdError2(105, "ad api object null"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        } else {
            reporter.reportError(adBean.getChannelId(), adSpaceId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
        return this;
    }

    /**
     * Asks the channel to show without checking that a load has finished; with no rewardApi it
     * does nothing.
     */
    public RewardAdWrapper show() {
        if (rewardApi != null) {
            rewardApi.show();
            return this;
        }
        return this;
    }



}
