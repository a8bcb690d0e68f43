// Stand-in for the WindMill ad SDK (com.windmill.sdk), not the real SDK.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.view.View;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.WindMillStandIn;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

/**
 * A load answers on the main looper; show() lays a plain video view over the activity that plays through on the main
 * looper: start, then after PLAY_MILLIS end, reward and close. A click on the view reports a click.
 */
public class WMRewardAd {
    public static final long PLAY_MILLIS = 5000;

    private final Activity activity;
    private final String placementId;
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.activity = activity;
        this.placementId = request.getPlacementId();
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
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
                listener.onVideoAdLoadError(error, placementId);
            } else {
                listener.onVideoAdLoadSuccess(placementId);
            }
        }, 0);
    }

    public boolean isReady() {
        return ready;
    }

    /** The options are accepted and not used by the stand-in. */
    public void show(Activity activity, Map<String, Object> options) {
        if (!ready) {
            listener.onVideoAdPlayError(new WindMillError(WindMillStandIn.CODE_NOT_READY, "ad is not ready"), placementId);
            return;
        }
        ready = false;
        AdInfo info = new AdInfo();
        Activity host = activity != null ? activity : this.activity;
        View ad = WindMillStandIn.adView(host, "WindMill reward video", placementId, 0xFF00897B,
                v -> listener.onVideoAdClicked(info), null);
        WindMillStandIn.attachFullScreen(host, ad);
        listener.onVideoAdPlayStart(info);
        WindMillStandIn.post(() -> {
            listener.onVideoAdPlayEnd(info);
            listener.onVideoRewarded(info, new WMRewardInfo());
            WindMillStandIn.detach(ad);
            listener.onVideoAdClosed(info);
        }, PLAY_MILLIS);
    }
}
