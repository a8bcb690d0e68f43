// Stand-in for the Octopus ad SDK (com.octopus.group): a rewarded video that loads for a numeric ad id and plays
// through on the main looper as a plain view over the activity's content (shown, rewarded, closed).
package com.octopus.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RewardedVideoAd {

    /** Reported through onRewardedVideoAdFailedToLoad when the ad id is empty or not a number. */
    public static final int ERROR_INVALID_AD_ID = 40001;
    /** How long the video plays before the reward, in milliseconds. */
    public static final long PLAY_MILLIS = 1000;

    private final String adId;
    private final RewardedVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    /** The stand-in answers on the next main-looper turn, well inside any timeout, so timeout is not used. */
    public RewardedVideoAd(Context context, String adId, RewardedVideoAdListener listener, long timeout) {
        this.adId = adId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = adId != null && adId.matches("\\d+");
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_INVALID_AD_ID);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Plays a loaded video once; nothing happens when none is loaded. */
    public void showAd(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb((adId.hashCode() & 0x7f) + 128, 60, 60));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRewardedVideoClick();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        listener.onRewardedVideoAdShown();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded();
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onRewardedVideoAdClosed();
            }
        }, PLAY_MILLIS);
    }
}
