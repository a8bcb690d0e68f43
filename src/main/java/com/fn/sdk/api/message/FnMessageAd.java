/*
 * After init finishes, picks the first channel item whose number matches the Umeng channel id and
 * wraps it as the only bean of an AdRequestHost. The host's launch is overridden to run a
 * NotificationAdLoader on that bean instead of a channel class. The loader's exposure and click
 * reach the app's onShow and onClicked. An error reported to the host ends the request, because
 * there is no second bean, and its message goes to onFailure.
 */
package com.fn.sdk.api.message;

import android.app.Activity;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.api.AdCallback;
import com.fn.sdk.library.AdConfig;
import com.fn.sdk.library.AdRequestHost;
import com.fn.sdk.library.ChannelClassRegistry;
import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.InterstitialAdCallback;
import com.fn.sdk.library.NotificationAdLoader;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.Collections;
import java.util.List;

/**
 * Shows the notification ad of the init item of the Umeng channel through NotificationAdLoader,
 * and brings its events to the app's AdCallback.
 */
public class FnMessageAd {
    private static final String TAG = "FnMessageAd";

    public void loadAd(Activity activity, AdCallback callback) {
        FnAdSDK.whenInitDone(() -> {
            List<ChannelDataBean> channels = FnAdSDK.getChannels();
            // Null channels means no init has succeeded; the app gets the last init error.
            if (channels == null) {
                callback.onFailure(FnAdSDK.getInitError());
                return;
            }
            ChannelDataBean item = null;
            // The first matching item is used; break stops at it.
            for (ChannelDataBean channel : channels) {
                if (ChannelClassRegistry.UMENG_CHANNEL_ID.equals(channel.getChannelNumber())) {
                    item = channel;
                    break;
                }
            }
            if (item == null) {
                callback.onFailure("no message ad channel");
                return;
            }
            // Of these events, only exposure and click reach the app.
            InterstitialAdCallback listener = new InterstitialAdCallback() {
                @Override
                public void onAdRequest(AdBean adBean) {
                }

                @Override
                public void onAdLoaded(AdBean adBean) {
                }

                @Override
                public void onAdExposure(AdBean adBean) {
                    callback.onShow();
                }

                @Override
                public void onAdClick(AdBean adBean) {
                    callback.onClicked();
                }

                @Override
                public void onAdClose(AdBean adBean) {
                }

                @Override
                public void onAdOpened(AdBean adBean) {
                }

                @Override
                public void onVideoCached(AdBean adBean) {
                }
            };
            // AdConfig(1, -1, -1, 0) asks for one ad, lets the SDK pick the size and does not ask
            // for personalised ads.
            new AdRequestHost(activity, null, Collections.singletonList(AdRequestHost.toAdBean(item)),
                    new AdConfig(1, -1, -1, 0), listener, (code, message, srcId) -> callback.onFailure(message)) {
                @Override
                protected void launch(AdBean adBean, String scene) {
                    // scene is the random id the host gave this try; the host ignores reports
                    // carrying any other id.
                    NotificationAdLoader loader = new NotificationAdLoader(activity, TAG, adBean.getAdId(), scene, scene,
                            adBean, listener);
                    loader.setAdCallback(this);
                    loader.register().loadNotification();
                }
            }.start();
        });
    }
}
