// Stand-in for the FnMobi ad SDK (com.fnmobi.sdk), not the real SDK.
package com.fnmobi.sdk.api;

import android.app.Activity;
import android.view.View;

/**
 * A load answers on the main looper; show() lays a plain video view over the activity that plays through on the main
 * looper: show and exposure, then after PLAY_MILLIS complete, reward and close. A click on the view reports a click.
 * A loaded ad is shown once.
 */
public class FnReward {
    public static final long PLAY_MILLIS = 5000;

    private Activity activity;
    private String adId;
    private FnRewardListener listener;
    private boolean loaded;

    public FnReward() {
    }

    public void load(Activity activity, String adId, FnRewardListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
        this.loaded = false;
        FnStandIn.post(() -> {
            if (FnStandIn.checkAdId(adId, listener::onError)) {
                loaded = true;
                listener.onLoad();
            }
        }, 0);
    }

    public void show() {
        if (!loaded) {
            if (listener != null) {
                FnStandIn.notLoaded(adId, listener::onError);
            }
            return;
        }
        loaded = false;
        View ad = FnStandIn.adView(activity, "FnMobi reward video", adId, 0xFF1E88E5, v -> listener.onClick(), null);
        FnStandIn.attachFullScreen(activity, ad);
        listener.onShow();
        listener.onExpose();
        FnStandIn.post(() -> {
            listener.onComplete();
            listener.onReward();
            FnStandIn.detach(ad);
            listener.onClose();
        }, PLAY_MILLIS);
    }
}
