// Stand-in for the WindMill ad SDK (com.windmill.sdk), not the real SDK.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.view.View;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.WindMillStandIn;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

/**
 * A load answers on the main looper; show() lays a plain ad over the activity: a click on it reports a click, its
 * "close" button ends the play and closes it. A loaded ad is shown once.
 */
public class WMInterstitialAd {
    private final Activity activity;
    private final String placementId;
    private WMInterstitialAdListener listener;
    private boolean ready;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.activity = activity;
        this.placementId = request.getPlacementId();
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        WindMillStandIn.post(() -> {
            WindMillError error = WindMillStandIn.checkPlacementId(placementId);
            ready = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onInterstitialAdLoadError(error, placementId);
            } else {
                listener.onInterstitialAdLoadSuccess(placementId);
            }
        }, 0);
    }

    public boolean isReady() {
        return ready;
    }

    /** The options are accepted and not used by the stand-in. */
    public void show(Activity activity, Map<String, Object> options) {
        if (!ready) {
            listener.onInterstitialAdPlayError(new WindMillError(WindMillStandIn.CODE_NOT_READY, "ad is not ready"), placementId);
            return;
        }
        ready = false;
        AdInfo info = new AdInfo();
        Activity host = activity != null ? activity : this.activity;
        View[] ad = new View[1];
        ad[0] = WindMillStandIn.adView(host, "WindMill interstitial", placementId, 0xFF3949AB,
                v -> listener.onInterstitialAdClicked(info),
                v -> {
                    if (WindMillStandIn.detach(ad[0])) {
                        listener.onInterstitialAdPlayEnd(info);
                        listener.onInterstitialAdClosed(info);
                    }
                });
        WindMillStandIn.attachFullScreen(host, ad[0]);
        listener.onInterstitialAdPlayStart(info);
    }
}
