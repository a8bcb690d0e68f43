// Stand-in for the Sigmob ad SDK (com.sigmob.windad), not the real SDK.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashMap;

/**
 * loadAd() answers on the main looper: load success for a placement id after WindAds was started, else a load
 * error. show() lays a plain video view over the activity (a click on it reports a click) and plays through on
 * the main looper: play start, then after PLAY_MILLIS play end and close with a completed reward.
 */
public class WindRewardedVideoAd {
    public static final long PLAY_MILLIS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private boolean loaded;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    private String placementId() {
        return request == null ? null : request.getPlacementId();
    }

    public void loadAd() {
        main.post(() -> {
            String error = WindAds.sharedAds().getOptions() == null ? "WindAds is not started"
                    : TextUtils.isEmpty(placementId()) ? "placement id is empty" : null;
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onVideoAdLoadError(new WindAdError(600100, error), placementId());
            } else {
                listener.onVideoAdLoadSuccess(placementId());
            }
        });
    }

    public void show(Activity activity, HashMap<String, Object> options) {
        if (!loaded) {
            main.post(() -> listener.onVideoAdPlayError(new WindAdError(600200, "ad is not loaded"), placementId()));
            return;
        }
        loaded = false;
        TextView ad = new TextView(activity);
        ad.setText("Sigmob reward video " + placementId());
        ad.setBackgroundColor(Color.rgb(0x28, 0x35, 0x93));
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(v -> listener.onVideoAdClicked(placementId()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        main.post(() -> {
            content.addView(ad, new FrameLayout.LayoutParams(-1, -1));
            listener.onVideoAdPlayStart(placementId());
        });
        main.postDelayed(() -> {
            listener.onVideoAdPlayEnd(placementId());
            content.removeView(ad);
            listener.onVideoAdClosed(new WindRewardInfo(true), placementId());
        }, PLAY_MILLIS);
    }
}
