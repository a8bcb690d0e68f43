/*
 * Base for one-shot ad loaders. load runs the subclass's prepareAdApi and stores whether it
 * succeeded; show then runs showAdApi only if that flag is set and the ad id is present. Each
 * failure is reported with an error code (106 while preparing, 107 for an empty ad id, 105 while
 * showing), logged under sdkName, and stamped on the AdBean as event "6". load stamps event "1"
 * before preparing. The flag is cleared after each show attempt, so every show needs a fresh load.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseAdLoader2<T> extends BaseAdLoader<T> {

    /** The channel's SDK name; the loaders log under it. */
    protected String sdkName;
    /** The channel SDK's package; the loaders build the SDK's class names from it. */
    protected String packageName;
    //是否初始化成功
    private boolean initialized = false;
    protected Activity activity;
    protected ViewGroup container;
    protected String requestId;
    //广告包装类
    protected AdBean adBean;

    /**
     * Keeps the activity, container, request id and AdBean in fields so that prepareAdApi and
     * showAdApi can read them without parameters.
     */
    public BaseAdLoader2(Activity mActivity, String sdkName, String channel, String packageName, ViewGroup adContainer, String requestId, AdBean adBean){
        this.sdkName = sdkName;
        this.packageName = packageName;
        this.activity = mActivity;
        this.container = adContainer;
        this.requestId = requestId;
        this.adBean = adBean;
    }

    /**
     * Exceptions from prepareAdApi never escape. The three catch clauses differ only in message
     * text, and each leaves initialized false, so a later show reports 105. Returns this cast to T
     * for chaining.
     */
    public T load(){
        try {
            adBean.setEventTime("1", System.currentTimeMillis());
            initialized = prepareAdApi();
        } catch (NoSuchMethodException e) {
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
            AdLogger.error(sdkName, new AdError2(106, "No channel package at present " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
            initialized = false;
        } catch (ClassNotFoundException e) {
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
            AdLogger.error(sdkName, new AdError2(106, "Channel interface error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
            initialized = false;
        } catch (Exception e) {
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "unknown error " + e.getMessage()), false, adBean);
            AdLogger.error(sdkName, new AdError2(106, "unknown error " + e.getMessage()));
            adBean.setEventTime("6", System.currentTimeMillis());
            initialized = false;
        }
        return (T) this;
    }

    public T show(){
        // The empty ad id is checked before the flag, so it reports 107 even after a successful
        // load, and the flag is left as it was.
        if (TextUtils.isEmpty(adBean.getAdId())){
            //信息为空，报错
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"),
                    true, adBean);
            AdLogger.error(sdkName, new AdError2(107, "adId empty error"));
            adBean.setEventTime("6", System.currentTimeMillis());
        }else {
            if (initialized){
                //初始化成功
                try {
                    showAdApi();
                }catch (Exception e) {
                    reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 105,
                            AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad exec exeception" + e.getMessage()),
                            false, adBean);
                    AdLogger.error(sdkName, new AdError2(105, "ad exec exeception" + e.getMessage()));
                    adBean.setEventTime("6", System.currentTimeMillis());
                } finally {
                    // Clearing the flag in finally means a second show without another load
                    // reports 105 "ad api object null", whether the first showAdApi succeeded or
                    // threw.
                    initialized = false;
                }
            } else {
                //初始化失败或未做初始化处理
                reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 105,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"),
                        false, adBean);
                AdLogger.error(sdkName, new AdError2(105, "ad api init failed"));
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return (T) this;
    }

    /**
     * 加载广告，返回是否成功
     */
    protected abstract boolean prepareAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException,
            IllegalAccessException, InstantiationException;

    /**
     * 展示广告
     */
    protected abstract void showAdApi() throws Exception;

}
