/*
 * Embeds a Baidu CPU content feed in a host container and passes its events to a CpuAdCallback.
 * prepareRequest builds the CPUWebAdRequestParam through a reflectively created Builder. It uses a
 * font size from the AdBean and a 16-character user id kept in SharedPreferences, so later
 * requests reuse the same id. loadAd then constructs the CpuAdView reflectively with that
 * parameter and cpuStatusListener, and on the UI thread starts loading and attaches it. Call
 * prepareRequest first, because loadAd passes whatever cpuRequestParam holds at that moment.
 * Failures go to the shared reporter with code 106, 107 or 105 and are stamped on the AdBean's
 * event times.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.fn.sdk.api.cpu.model.FnCpuData;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.UUID;

public class BaiduCpuAd extends BaseAdLoader<BaiduCpuAd> {
    private Activity activity;
    private ViewGroup container;
    private CpuAdView cpuAdView;
    private AdBean adBean;
    private CpuAdCallback cpuCallback;
    private String logTag = "";
    private String sourceName = "";
    private String extraKey = "";
    private String slotId = "";
    /**
     * Built by prepareRequest and handed to the CpuAdView constructor in loadAd. It stays null
     * when prepareRequest failed or was never called.
     */
    private Object cpuRequestParam;


    private BaiduCpuAd() {
    }

    /**
     * Only stores its arguments; no SDK object exists until prepareRequest and loadAd run. The
     * activity serves as context for SharedPreferences, for the view constructor and for
     * runOnUiThread.
     */
    public BaiduCpuAd(Activity activity, String logTag, String sourceName, String extraKey, ViewGroup
            mContainer, String mCodeId, AdBean adBean, CpuAdCallback cpuCallback) {
        this.logTag = logTag;
        this.sourceName = sourceName;
        this.extraKey = extraKey;
        this.activity = activity;

        this.container = mContainer;
        this.slotId = mCodeId;
        this.adBean = adBean;
        this.cpuCallback = cpuCallback;
    }


/*------------------------------------1 以下为预加载流程------------------------------------*/

    public BaiduCpuAd prepareRequest() {
        // cpuAdView is assigned only in loadAd. Until a view exists, every call rebuilds the
        // parameter; once it exists, later calls return without change.
        if (null == cpuAdView) {
            try {
                //打点耗时开始
                adBean.setEventTime("1", System.currentTimeMillis());
                //每次都从文件取出随机id
                String key = "cpu_outer_id";
                // The id is kept in the private "funeng" preferences under "cpu_outer_id". It
                // persists between requests and app launches, so only a request that finds it
                // empty generates one.
                SharedPreferences spf = activity.getSharedPreferences("funeng", Context.MODE_PRIVATE);
                String outId = spf.getString(key, "");
                if (TextUtils.isEmpty(outId)) {
                    // A random UUID has 32 hex digits once its four dashes are stripped, and the
                    // first 16 are kept, so the id is always 16 characters. commit writes
                    // synchronously, so the id is stored before the request is built.
                    outId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putString(key, outId);
                    editor.commit();
                }
                // The Builder is created from the binary class name in BaiduSdkInfo, so lookup and
                // instantiation failures land in the catch blocks below.
                CPUWebAdRequestParam.Builder builder = (CPUWebAdRequestParam.Builder)
                        findClass(BaiduSdkInfo.getCpuRequestParamBuilderClass()).newInstance();
                try {
                    // valueOf needs the exact constant name. An unknown or differently cased value
                    // throws IllegalArgumentException, which the catch turns into REGULAR, the
                    // same result an empty value gets.
                    if (!TextUtils.isEmpty(adBean.getFontSize())) {
                        builder.setLpFontSize(CpuLpFontSize.valueOf(adBean.getFontSize()));
                    } else {
                        builder.setLpFontSize(CpuLpFontSize.REGULAR);
                    }
                } catch (Exception e) {
                    builder.setLpFontSize(CpuLpFontSize.REGULAR);
                }

                builder.setLpDarkMode(adBean.darkMode);

                builder.setCustomUserId(outId);
                cpuRequestParam = builder.build();
            } catch (NoSuchMethodException e) {
                // All three catches report code 106 and differ only in their message. In each of
                // them cpuRequestParam is left unset.
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106,
                                "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106,
                        "No channel package at present " + e.getMessage()));
                //打点失败
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106,
                                "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106,
                        "Channel interface error " + e.getMessage()));
                //打点失败
                adBean.setEventTime("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106,
                                "unknown error " + e.getMessage()), false, adBean);
                AdLogger.error(logTag, new AdError2(106,
                        "unknown error " + e.getMessage()));
                //打点失败
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    public BaiduCpuAd loadAd() {
        // An empty ad id ends the request here, before onAdRequest, so the callback never sees a
        // request for it.
        if (TextUtils.isEmpty(adBean.getAdId())) {
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107,
                            "adId empty error"), true, adBean);
            AdLogger.error(logTag, new AdError2(107,
                    "adId empty error"));
            //打点失败
            adBean.setEventTime("6", System.currentTimeMillis());
        } else {
            //调用SDK接口
            if (null != cpuCallback) {
                cpuCallback.onAdRequest(adBean);
            }
            // With the package from BaiduSdkInfo this names com.baidu.mobads.sdk.api.CpuAdView.
            // The constructor looked up takes a context, app id, channel, request parameter and
            // status listener.
            String className = String.format("%s.%s", BaiduSdkInfo.getApiPackage(), "CpuAdView");
            try {
                Constructor<?> constructor = findConstructor(className,
                        new Class[]{Context.class, String.class, int.class, CPUWebAdRequestParam.class, CpuAdView.CpuAdViewInternalStatusListener.class});
                // The channel comes from the AdBean and defaults to 1022 when empty; for example
                // "1001" gives 1001.
                int p = TextUtils.isEmpty(adBean.getCpuChannelId()) ? 1022 : Integer.parseInt(adBean.getCpuChannelId());
                // The view is created on the calling thread, and its events arrive through
                // cpuStatusListener. Failures in the lookup or the construction are reported as
                // 105.
                cpuAdView = (CpuAdView) constructor.newInstance(activity, adBean.getAppId(), p, cpuRequestParam,
                        cpuStatusListener);
                // Loading and attaching are posted to the UI thread because Android views may only
                // be changed there. requestData is started before the view is added to the
                // container.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cpuAdView.requestData();
                        container.addView(cpuAdView);
                    }
                });
            } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(), 105,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105,
                                "ad api object null"), false, adBean);
                AdLogger.error(logTag, new AdError2(105,
                        "ad api object null"));
                //打点失败
                adBean.setEventTime("6", System.currentTimeMillis());
            }
        }
        return this;
    }


/*------------------------------------3 以下为SDK中广告回调处理流程------------------------------------*/

    /**
     * Cpu广告状态回调
     */
    private final CpuAdView.CpuAdViewInternalStatusListener cpuStatusListener = new CpuAdView.CpuAdViewInternalStatusListener() {
        /**
         * 数据加载失败时回调
         */
        @Override
        public void loadDataError(String s) {
            // Reported with code 107 and the SDK message s, then stamped as failed. The callback
            // is not told.
            reporter.reportError(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId(),
                    107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(),
                            107, s), true, adBean);
            AdLogger.error(logTag, new AdError2(107,
                    String.format("onSplashAdFailToLoad: on ad error, %d, %s", Integer.valueOf(107), s)));
            //打点失败
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        /**
         * 在Cpu落地页内点击广告回调
         */
        @Override
        public void onAdClick() {
            adBean.setEventTime("3", System.currentTimeMillis());
            AdLogger.debug(logTag, "onAdClick");
            if (null != cpuCallback) {
                cpuCallback.onAdClick(adBean);
            }
        }

        /**
         * 在Cpu落地页内展示广告回调
         */
        @Override
        public void onAdImpression(String s) {
            adBean.setEventTime("2", System.currentTimeMillis());
            AdLogger.debug(logTag, "onAdImpression");
            if (null != cpuCallback) {
                cpuCallback.onAdImpression(adBean, s);
            }
        }

        /**
         * 统一点击处理
         */
        @Override
        public void onContentClick() {
            // Unlike onAdClick, content clicks stamp no event time and are only forwarded to the
            // callback.
            AdLogger.debug(logTag, "onContentClick");
            if (null != cpuCallback) {
                cpuCallback.onContentClick(adBean);
            }
        }

        /**
         * 统一曝光处理
         */
        @Override
        public void onContentImpression(String s) {
            // The loaded time is stamped on every content impression, before the validity check
            // below.
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(logTag, "onContentImpression");
            // onAdLoaded is sent only when isValid passes and the view has been assigned.
            // onContentImpression below is forwarded every time.
            if (reporter.isValid(adBean.getChannelId(), slotId, adBean.getAppId(), adBean.getAdId()) && null != cpuAdView) {
                // FnCpuData wraps the live CpuAdView, so the host gets the same view that loadAd
                // already placed in the container.
                FnCpuData cData = new FnCpuData(1);
                cData.setViews(cpuAdView);
                if (null != cpuCallback) {
                    cpuCallback.onAdLoaded(adBean, cData);
                }
            }
            if (null != cpuCallback) {
                cpuCallback.onContentImpression(adBean, s);
            }
        }

        /**
         * 落地页内容状态回调
         */
        @Override
        public void onLpContentStatus(Map<String, Object> map) {
            AdLogger.debug(logTag, "onLpContentStatus");
            if (null != cpuCallback) {
                cpuCallback.onLpContentStatus(adBean, map);
            }
        }

        /**
         * 离开Cpu落地页回调
         */
        @Override
        public void onExitLp() {
            AdLogger.debug(logTag, "onExitLp");
            if (null != cpuCallback) {
                cpuCallback.onExitLp(adBean);
            }
        }

    };
}
