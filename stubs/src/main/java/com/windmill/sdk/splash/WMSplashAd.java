// Stand-in for the WindMill ad SDK (com.windmill.sdk), not the real SDK.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.WindMillStandIn;
import com.windmill.sdk.models.AdInfo;

/**
 * loadAdOnly() answers on the main looper; showAd(container) adds a plain splash view to the container, which
 * reports clicks and closes itself after SHOW_MILLIS.
 */
public class WMSplashAd {
    public static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final String placementId;
    private final WMSplashAdListener listener;
    private boolean ready;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.activity = activity;
        this.placementId = request.getPlacementId();
        this.listener = listener;
    }

    public void loadAdOnly() {
        WindMillStandIn.post(() -> {
            WindMillError error = WindMillStandIn.checkPlacementId(placementId);
            ready = error == null;
            if (error != null) {
                listener.onSplashAdFailToLoad(error, placementId);
            } else {
                listener.onSplashAdSuccessLoad(placementId);
            }
        }, 0);
    }

    public void showAd(ViewGroup container) {
        if (!ready) {
            listener.onSplashAdFailToLoad(new WindMillError(WindMillStandIn.CODE_NOT_READY, "ad is not ready"), placementId);
            return;
        }
        ready = false;
        AdInfo info = new AdInfo();
        View ad = WindMillStandIn.adView(activity, "WindMill splash", placementId, 0xFFF4511E,
                v -> listener.onSplashAdClicked(info), null);
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onSplashAdSuccessPresent(info);
        WindMillStandIn.post(() -> {
            if (WindMillStandIn.detach(ad)) {
                listener.onSplashClosed(info, null);
            }
        }, SHOW_MILLIS);
    }
}
