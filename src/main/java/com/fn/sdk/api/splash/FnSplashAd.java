/*
 * Forwards load, exposure, click and close to FnSplashAdListener, ignoring the request event.
 * AdRequestHost then tries the slot's items in turn, with the container and no user id. Errors
 * reach onError with a code, a message and a source id.
 */
package com.fn.sdk.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.AdConfig;
import com.fn.sdk.library.AdRequestHost;
import com.fn.sdk.library.SplashAdCallback;
import com.fn.sdk.strategy.databean.AdBean;

/** Loads the splash ad of a slot and shows it in the container. */
public class FnSplashAd {

    public void loadAd(Activity activity, ViewGroup container, String slotId, FnSplashAdListener listener) {
        SplashAdCallback callback = new SplashAdCallback() {
            @Override
            public void onAdRequest(AdBean adBean) {
            }

            @Override
            public void onAdLoaded(AdBean adBean) {
                listener.onLoaded();
            }

            @Override
            public void onAdExposure(AdBean adBean) {
                listener.onExposure();
            }

            @Override
            public void onAdClick(AdBean adBean) {
                listener.onClick();
            }

            @Override
            public void onAdClose(AdBean adBean) {
                listener.onClose();
            }
        };
        // Before a successful init, srcId is the slot id itself.
        AdRequestHost.request(activity, container, slotId, null, new AdConfig(1, -1, -1, 0), callback, listener::onError);
    }
}
