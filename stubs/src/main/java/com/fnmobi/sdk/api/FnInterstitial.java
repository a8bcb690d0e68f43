// Stand-in for the FnMobi ad SDK (com.fnmobi.sdk), not the real SDK.
package com.fnmobi.sdk.api;

import android.app.Activity;
import android.view.View;

/**
 * A load answers on the main looper and, once loaded, shows the ad by itself: a plain view over the activity that
 * reports its exposure, reports clicks, and closes through its "close" button.
 */
public class FnInterstitial {

    public FnInterstitial() {
    }

    public void loadAd(Activity activity, String adId, FnBaseListener listener) {
        FnStandIn.post(() -> {
            if (!FnStandIn.checkAdId(adId, listener::onError)) {
                return;
            }
            listener.onLoaded();
            View[] ad = new View[1];
            ad[0] = FnStandIn.adView(activity, "FnMobi interstitial", adId, 0xFF8E24AA,
                    v -> listener.onClick(),
                    v -> {
                        if (FnStandIn.detach(ad[0])) {
                            listener.onClose();
                        }
                    });
            FnStandIn.attachFullScreen(activity, ad[0]);
            listener.onExposure();
        }, 0);
    }
}
