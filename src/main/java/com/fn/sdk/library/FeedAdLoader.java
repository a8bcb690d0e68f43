/*
 * Loads native feed ads through an FnFlow object built by reflection and turns the returned views
 * into FnFlowData items for a FeedAdCallback. createAd must run before loadAd, because loadAd only
 * requests ads once flowApi exists. flowListener then receives the load, exposure, click, close
 * and error events. Errors are reported to the inherited reporter, logged and stamped as event key
 * "6" on the shared AdBean; SDK errors also reach the callback.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.strategy.databean.AdBean;
import com.fnmobi.sdk.api.FnFlow;
import com.fnmobi.sdk.api.FnFlowListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader extends BaseAdLoader<FeedAdLoader> {
    private String channelName = "";
    private String logTag = "";
    private String channelPackage = "";
    private String posId = "";
    /**
     * Number of ads asked for in one loadAd call, passed straight to FnFlow.loadAd.
     */
    private int adCount = 1;
    private Activity activity;
    private FeedAdCallback callback;
    private AdBean adBean;
    private FnFlow flowApi;

    private FeedAdLoader() {
    }

    public FeedAdLoader(Activity activity
            , String logTag
            , String channelName
            , String channelPackage
            , String posId
            , AdBean adBean
            , int adCount
            , FeedAdCallback callback) {
        this.activity = activity;
        this.logTag = logTag;
        this.channelName = channelName;
        this.channelPackage = channelPackage;
        this.posId = posId;
        this.adBean = adBean;
        this.adCount = adCount;
        this.callback = callback;
    }

    public FeedAdLoader createAd() {
        try {
            // There is no check for an existing instance, so each call stamps key "1" and replaces
            // flowApi with a new FnFlow.
            adBean.setEventTime("1", System.currentTimeMillis());
            // Looks up the no-argument constructor of channelPackage plus ".api.FnFlow".
            Constructor<?> constructor = findConstructor(String.format("%s.%s", channelPackage, "api.FnFlow"));
            flowApi = (FnFlow) constructor.newInstance();
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            e.printStackTrace();
            // Failures go through reportError and leave flowApi null, so loadAd then reports code
            // 105.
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
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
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
        } catch (InstantiationException e) {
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

        return this;
    }

    public FeedAdLoader loadAd() {
        // An empty ad id is rejected with 107 before flowApi is examined.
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
            if (flowApi != null) {
                // The callback hears about the request before the SDK call starts.
                if (callback != null) callback.onAdRequest(adBean);
                flowApi.loadAd(activity, adBean.getAdId(), adCount, flowListener);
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

    /**
     * This field is initialized before the constructor body runs, so loadAd never passes a null
     * listener.
     */
    FnFlowListener flowListener = new FnFlowListener() {
        @Override
        public void onClose(View view) {
            // The closed view is wrapped with the same constructor argument 3 as loaded views, but
            // it gets no position.
            FnFlowData<View> flowData = new FnFlowData<>(3);
            flowData.setViews(view);
            if (callback != null) callback.onAdClose(flowData, adBean);
        }

        @Override
        public void onExposure() {
            adBean.setEventTime("2", System.currentTimeMillis());
            // No item data is available here, so the callback receives null along with the AdBean.
            if (callback != null) callback.onAdExposure(null, adBean);
        }

        @Override
        public void onClick() {
            adBean.setEventTime("3", System.currentTimeMillis());
            if (callback != null) callback.onAdClick(null, adBean);
        }

        @Override
        public void onError(int code, String message, String stack) {
            // The SDK's own code and message go inside the built error, while the outer code is
            // fixed at 107.
            reporter.reportError(adBean.getChannelId()
                    , posId
                    , adBean.getAppId()
                    , adBean.getAdId()
                    , 107
                    , AdErrorBuilder.build(adBean.getChannelName()
                            , adBean.getChannelId()
                            , code
                            , message)
                    , true, adBean);
            AdLogger.error(logTag, new AdError2(107
                    , String.format("[%s] onError: on ad error, %d, %s"
                    , logTag
                    , code
                    , message)));
            // The log and the callback get the same text; for tag "feed", code 5 and message "no
            // fill" it reads "[feed] onError: on ad error, 5, no fill".
            if (callback != null) callback.onError(adBean.getAdId(), 107
                    , String.format("[%s] onError: on ad error, %d, %s", logTag, code, message));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onLoaded(List<View> views) {
            // Stamped before the validity check, so the time is kept even when the result is
            // dropped.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());

            if (reporter.isValid(adBean.getChannelId(), posId, adBean.getAppId(), adBean.getAdId())) {
                AdLogger.debug(logTag, "onADLoad");
                int size = views.size();
                List<FnFlowData> flowDataList = new ArrayList<>();
                // Positions are 1-based in list order, so three views become items at positions 1,
                // 2 and 3. An empty list yields an empty item list, which is still delivered.
                for (int i = 0; i < size; i++) {
                    FnFlowData<View> flowData = new FnFlowData<>(3);
                    flowData.setPosition(i + 1);
                    flowData.setViews(views.get(i));
                    flowDataList.add(flowData);
                }
                if (callback != null) callback.onAdLoaded(flowDataList, adBean);
            }
        }

    };


}
