/*
 * Base for ad channels. init checks the app id and runs the subclass's initSdk, recording success
 * in a volatile flag. The four public ad methods (splash, interstitial, reward, flow) check that
 * flag and then run the matching load hook on the UI thread. Subclasses override initSdk and
 * whichever load hooks their SDK supports; any hook left alone reports no ad. Failures never reach
 * the caller: each path reports through the AdCallback2 and logs an AdError2, with 106 for init
 * problems and 102 for load problems.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseAdChannel<T> extends AdChannelBase<T> {
    /**
     * Written by init and read by the ad methods, possibly from other threads; volatile lets the
     * polling loop in waitForInit see a true set by init.
     */
    private volatile boolean initialized = false;

    /**
     * Default hook that reports no ad of this type through noAd; a channel that serves splash ads
     * overrides it. The three hooks below follow the same pattern.
     */
    protected void loadSplash(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener adListener) throws Exception {
        noAd(callback, requestId, adBean, "splash");
    }

   protected void loadInterstitial(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener adListener) throws Exception {
        noAd(callback, requestId, adBean, "interstitial");
    }

    protected void loadReward(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener adListener) throws Exception {
        noAd(callback, requestId, adBean, "reward");
    }

    protected void loadFlow(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener adListener) throws Exception {
        noAd(callback, requestId, adBean, "flow");
    }
    /**
     * Subclass hook that starts the channel SDK; init turns anything it throws into a 106 report
     * instead of letting it escape.
     */
    protected abstract void initSdk(Activity applicationContext, String appId, AdBean adBean) throws Exception;

    /**
     * Returns this cast to T (unchecked) so calls can chain. In every case, initialized ends up
     * true only when initSdk returned normally.
     */
    @Override
    public T init(AdCallback2 callback, Activity activity, String requestId, AdBean adBean) {
        // A null or empty appId skips initSdk entirely. This is the only init failure reported
        // with true as the flag argument; the catch branches pass false.
        if (TextUtils.isEmpty(adBean.getAppId())) {
            AdLogger.error(getSdkName(), new AdError2(106, getSdkName() + " appId empty error"));
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "appId empty error"), true, adBean);
            initialized = false;
        } else {
            try {
                initSdk(activity, adBean.getAppId(), adBean);
                initialized = true;
            } catch (ClassNotFoundException e) {
                // The catches run from specific reflection errors down to Exception, and each adds
                // its own message prefix.
                callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                AdLogger.error(getSdkName(), new AdError2(106, "No channel package at present " + e.getMessage()));
                initialized = false;
            } catch (NoSuchMethodException e) {
                callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                AdLogger.error(getSdkName(), new AdError2(106, "Channel interface error " + e.getMessage()));
                initialized = false;

            } catch (IllegalAccessException | InvocationTargetException e) {
                callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "uno error " + e.getMessage()), false, adBean);
                AdLogger.error(getSdkName(), new AdError2(106, "uno error " + e.getMessage()));
                initialized = false;
            } catch (Exception e) {
                // Anything not caught above, such as a RuntimeException from initSdk, gets the
                // same "uno error" report as the reflective failures.
                callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 106,
                        AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 106, "uno error " + e.getMessage()), false, adBean);
                AdLogger.error(getSdkName(), new AdError2(106, "uno error " + e.getMessage()));
                initialized = false;

            }
        }
        return (T) this;
    }

    /**
     * If init never succeeded, the call still spends the full wait before reporting 102 "sdk init
     * error". On success the load is posted to the UI thread, so this method returns before the
     * load runs.
     */
    public void splashAd(final AdCallback2 callback, final Activity activity, final ViewGroup container, final String requestId, final AdBean adBean, final AdListener adListener) {
        waitForInit();
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 102,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "sdk init error"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, "sdk init error"));
        } else {
            activity.runOnUiThread(() -> runSplash(callback, activity, container, requestId, adBean, adListener));
        }
    }

    /**
     * Runs on the UI thread; any exception from loadSplash becomes a 102 report with the exception
     * message wrapped in brackets.
     */
    private void runSplash(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener adListener) {
        try {
            loadSplash(callback, activity, container, requestId, adBean, adListener);
        } catch (Exception e) {
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 102,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "ad execption [" + e.getMessage() + "]"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, "ad execption [" + e.getMessage() + "]"));
        }
    }

    /**
     * Same flow as splashAd, except that an init failure is reported with false as the flag
     * argument where splashAd passes true. Load exceptions in runInterstitial still pass true.
     */
    public void interstitialAd(final AdCallback2 callback, final Activity activity, final ViewGroup container, final String requestId, final AdBean adBean, final AdListener adListener) {
        waitForInit();
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 102,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "sdk init error"), false, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, "sdk init error"));
        } else {
            activity.runOnUiThread(() -> runInterstitial(callback, activity, container, requestId, adBean, adListener));
        }
    }

    private void runInterstitial(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener adListener) {
        try {
            loadInterstitial(callback, activity, container, requestId, adBean, adListener);
        } catch (Exception e) {
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 102,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "ad execption [" + e.getMessage() + "]"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, "ad execption [" + e.getMessage() + "]"));
        }
    }

    /**
     * Same as interstitialAd, including the false flag on init failure, but for reward ads.
     */
    public void rewardAd(final AdCallback2 callback, final Activity activity, final ViewGroup container, final String requestId, final AdBean adBean, final AdListener adListener) {
        waitForInit();
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 102,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "sdk init error"), false, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, "sdk init error"));
        } else {
            activity.runOnUiThread(() -> runReward(callback, activity, container, requestId, adBean, adListener));
        }
    }

    private void runReward(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener adListener) {
        try {
            loadReward(callback, activity, container, requestId, adBean, adListener);
        } catch (Exception e) {
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 102,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "ad execption [" + e.getMessage() + "]"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, "ad execption [" + e.getMessage() + "]"));
        }
    }

    /**
     * Unlike the other three, this does not call waitForInit. A call made while init is still
     * running on another thread reports 102 at once instead of polling.
     */
    public void flowAd(final AdCallback2 callback, final Activity activity, final ViewGroup container, final String requestId, final AdBean adBean, final AdListener adListener) {
        if (!initialized) {
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 102,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "sdk init error"), false, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, "sdk init error"));
        } else {
            activity.runOnUiThread(() -> runFlow(callback, activity, container, requestId, adBean, adListener));
        }
    }

    /**
     * Exception handling mirrors runSplash.
     */
    private void runFlow(AdCallback2 callback, Activity activity, ViewGroup container, String requestId, AdBean adBean, AdListener adListener) {
        try {
            loadFlow(callback, activity, container, requestId, adBean, adListener);
        } catch (Exception e) {
            callback.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 102,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 102, "ad execption [" + e.getMessage() + "]"), true, adBean);
            AdLogger.error(getSdkName(), new AdError2(102, "ad execption [" + e.getMessage() + "]"));
        }
    }

    /**
     * Polls the flag every 10 ms until it turns true or more than 2000 ms have passed. For
     * example, if init succeeds after 350 ms, the loop exits after roughly 35 sleeps; if init
     * never succeeds, the call returns after just over 2 s and the caller sees false. Because this
     * method is synchronized, concurrent ad requests wait one after another, each with its own 2 s
     * budget. init does not take this lock, so it can still set the flag meanwhile.
     */
    private synchronized void waitForInit() {
        final long initWaitTimeMillis = 2000; // ms
        if (!initialized) {
            long startTimeMillis = System.currentTimeMillis();
            long currentTimeMillis = System.currentTimeMillis();
            while (!initialized && currentTimeMillis - startTimeMillis <= initWaitTimeMillis) {
                try {
                    Thread.sleep(10);
                    currentTimeMillis = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // An interrupt is only printed. The time isn't refreshed on that pass and the
                    // loop keeps going, so an interrupt does not end the wait early.
                    e.printStackTrace();
                }
            }
        }
    }
}
