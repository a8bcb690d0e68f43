/*
 * Builds an interstitial dialog from the pro.dxys.ad package by reflection and relays its
 * lifecycle to an InterstitialAdCallback, stamping event times on the AdBean and sending failures
 * through the inherited reporter. Callers run createDialog and then loadDialog, and both post
 * their work with runOnUiThread, so the dialog is built and loaded on the UI thread. The inner
 * listener is handed to the dialog's constructor and receives load, show, click, close and error
 * events. It shows the dialog as soon as it reports loaded. Tag, placementId, adBean, callback and
 * dialog are shared across these steps.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pro.dxys.ad.AdSdkDialog;
import pro.dxys.ad.listener.OnAdSdkDialogListener;

public class AdSdkDialogAdapter extends BaseAdLoader<AdSdkDialogAdapter> {

    private String tag = "";
    private String slotKey = "";
    private String configKey = "";
    private String placementId = "";
    /**
     * Used both to post work to the UI thread and as the first constructor argument of the dialog.
     */
    private Activity activity;
    private InterstitialAdCallback callback;
    private AdBean adBean;
    /**
     * Set only inside the UI-thread runnable of createDialog and stays null if reflection fails,
     * which loadDialog later reports as code 105.
     */
    private AdSdkDialog dialog;

    private AdSdkDialogAdapter() {
    }

    public AdSdkDialogAdapter(Activity activity, String tag, String slotKey, String configKey, String placementId, AdBean adBean, InterstitialAdCallback callback) {
        this.activity = activity;
        this.tag = tag;
        this.slotKey = slotKey;
        this.configKey = configKey;
        this.placementId = placementId;
        this.adBean = adBean;
        this.callback = callback;
    }

    /**
     * 创建插屏广告
     *
     * @return AdSdkDialogAdapter
     */
    public AdSdkDialogAdapter createDialog() {
        // Guards against building a second dialog, so repeated calls after a successful build only
        // return this. Event "1" is stamped here, before the build is posted, not when it
        // finishes.
        if (dialog == null) {
            adBean.setEventTime("1", System.currentTimeMillis());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With the package "pro.dxys.ad" this yields "pro.dxys.ad.AdSdkDialog",
                        // and the constructor looked up must take (Activity,
                        // OnAdSdkDialogListener).
                        String clazzPath = String.format("%s.AdSdkDialog", AdConstants.getSdkPackage());
                        Constructor<?> constructor = findConstructor(clazzPath, Activity.class, OnAdSdkDialogListener.class);
                        // dialogListener is a field initializer, so it is already set by the time
                        // this runs. Passing it at construction is how the dialog's events reach
                        // this adapter.
                        dialog = (AdSdkDialog) constructor.newInstance(activity, dialogListener);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        reporter.reportError(adBean.getChannelId(), placementId,
                                adBean.getAppId(), adBean.getAdId(),
                                106,
                                AdErrorBuilder.build(adBean.getChannelName(),
                                        adBean.getChannelId(),
                                        106,
                                        "Channel interface error " + e.getMessage()
                                ),
                                false, adBean);
                        adBean.setEventTime("6", System.currentTimeMillis());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        reporter.reportError(adBean.getChannelId(), placementId,
                                adBean.getAppId(), adBean.getAdId(),
                                106,
                                AdErrorBuilder.build(adBean.getChannelName(),
                                        adBean.getChannelId(),
                                        106,
                                        "No channel package at present " + e.getMessage()),
                                false, adBean);
                        adBean.setEventTime("6", System.currentTimeMillis());
                    } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                        e.printStackTrace();
                        reporter.reportError(adBean.getChannelId(), placementId,
                                adBean.getAppId(),
                                adBean.getAdId(),
                                106,
                                AdErrorBuilder.build(adBean.getChannelName(),
                                        adBean.getChannelId(),
                                        106,
                                        "unknown error " + e.getMessage()
                                ),
                                false, adBean);
                        adBean.setEventTime("6", System.currentTimeMillis());
                    }
                }
            });

        }
        return this;
    }

    /**
     * Must follow createDialog. When both are called from the same thread, runOnUiThread either
     * runs each at once on the UI thread or queues them in order. The creation runnable therefore
     * runs first, and dialog is set here unless creation failed.
     */
    public AdSdkDialogAdapter loadDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty ad id stops the load and is reported as code 107. This check comes
                // before the null-dialog check, so an empty id is what gets reported even when no
                // dialog exists.
                if (TextUtils.isEmpty(adBean.getAdId())) {
                    reporter.reportError(
                            adBean.getChannelId(), placementId,
                            adBean.getAppId(),
                            adBean.getAdId(),
                            107,
                            AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, "adId empty error"),
                            true, adBean
                    );
                    AdLogger.error(tag, new AdError2(107, "adId empty error"));
                    adBean.setEventTime("6", System.currentTimeMillis());
                } else {
                    if (dialog != null) {
                        if (callback != null) {
                            // The request is announced to the callback before load() starts, so it
                            // precedes any load or error event from the dialog.
                            callback.onAdRequest(adBean);
                        }
                        dialog.load();
                    } else {
                        reporter.reportError(
                                adBean.getChannelId(), placementId, adBean.getAppId(),
                                adBean.getAdId(),
                                105,
                                AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 105, "ad api object null"),
                                false,
                                adBean
                        );
                        AdLogger.error(tag, new AdError2(105, "ad api object null"));
                        adBean.setEventTime("6", System.currentTimeMillis());
                    }
                }
            }
        });
        return this;
    }

    /*************************************************** inner listener ******************************************************/
    private final OnAdSdkDialogListener dialogListener = new OnAdSdkDialogListener() {
        @Override
        public void onLoaded() {
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            AdLogger.debug(tag, "onLoaded");
            if (reporter.isValid(adBean.getChannelId(), placementId, adBean.getAppId(), adBean.getAdId())) {
                if (null != callback) {
                    callback.onAdLoaded(adBean);
                }
                dialog.show();
            }
        }

        @Override
        public void onAdClose() {
            if (null != callback) {
                callback.onAdClose(adBean);
            }
        }

        // The dialog's show event is relayed to the callback as an exposure.
        @Override
        public void onAdShow() {
            if (null != callback) {
                callback.onAdExposure(adBean);
            }
        }

        @Override
        public void onAdClick() {
            if (null != callback) {
                callback.onAdClick(adBean);
            }
        }

        @Override
        public void onError(String msg) {
            // Load failures are reported as code 107, with the dialog's message used in both the
            // report and the log. For example, msg "timeout" logs "onNoAD: on ad error, 107,
            // timeout". Event "6" is stamped afterwards.
            AdLogger.debug(tag, "onAdLoadFailed");
            reporter.reportError(
                    adBean.getChannelId(), placementId,
                    adBean.getAppId(),
                    adBean.getAdId(),
                    107,
                    AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), 107, msg),
                    true,
                    adBean
            );
            AdLogger.error(tag, new AdError2(107, String.format("onNoAD: on ad error, %d, %s", 107, msg)));
            adBean.setEventTime("6", System.currentTimeMillis());
        }
    };

}
