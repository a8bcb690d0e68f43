// Stand-in for the FnMobi ad SDK (com.fnmobi.sdk), not the real SDK.
package com.fnmobi.sdk.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A load answers on the main looper; show(container) adds a plain splash view to the container, which reports its
 * exposure and clicks and closes itself after SHOW_MILLIS. A loaded ad is shown once.
 */
public class FnSplash {
    public static final long SHOW_MILLIS = 3000;

    private Activity activity;
    private String adId;
    private FnBaseListener listener;
    private boolean loaded;

    public FnSplash() {
    }

    public void loadAd(Activity activity, String adId, FnBaseListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
        this.loaded = false;
        FnStandIn.post(() -> {
            if (FnStandIn.checkAdId(adId, listener::onError)) {
                loaded = true;
                listener.onLoaded();
            }
        }, 0);
    }

    public void show(ViewGroup container) {
        if (!loaded) {
            if (listener != null) {
                FnStandIn.notLoaded(adId, listener::onError);
            }
            return;
        }
        loaded = false;
        View ad = FnStandIn.adView(activity, "FnMobi splash", adId, 0xFFFDD835, v -> listener.onClick(), null);
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onExposure();
        FnStandIn.post(() -> {
            if (FnStandIn.detach(ad)) {
                listener.onClose();
            }
        }, SHOW_MILLIS);
    }
}
