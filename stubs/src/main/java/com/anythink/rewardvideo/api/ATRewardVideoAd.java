// Stand-in for the AnyThink (com.anythink) ad SDK: the members this project calls, nothing more.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * A reward video: load() answers on the main looper; show() opens a plain full-screen ad view over the activity,
 * plays for VIDEO_MS (start, end, reward) and closes it.
 */
public class ATRewardVideoAd {
    static final long VIDEO_MS = 15_000;

    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ATRewardVideoExListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                AdError error = checkPlacement(placementId);
                ready = error == null;
                if (ready) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The scenario argument is ignored in this stub; in AnyThink it names the show scenario for
     * the SDK's reporting.
     */
    public void show(Activity activity, String scenario) {
        final ATAdInfo info = new ATAdInfo(placementId);
        if (!ready) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad ready to show"), info);
            return;
        }
        ready = false;
        final TextView view = new TextView(activity);
        view.setText("AnyThink reward video " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF000000 | placementId.hashCode() & 0xFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRewardedVideoAdPlayClicked(info);
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayStart(info);
            }
        });
        // Playback here is a fixed timer that always ends with onReward, unlike AnyThink, where a
        // video closed before the reward condition is met earns no reward.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onRewardedVideoAdClosed(info);
            }
        }, VIDEO_MS);
    }

    /** Placement ids are "b" followed by hex digits. */
    private static AdError checkPlacement(String placementId) {
        return placementId != null && placementId.matches("b[0-9a-f]{6,}") ? null
                : new AdError("2002", "placement id is invalid: " + placementId);
    }
}
