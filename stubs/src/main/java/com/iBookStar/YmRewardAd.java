// Stand-in for the Ym ad SDK (com.iBookStar): a reward video that plays once through on the main looper as a
// plain view over the activity's content (show, complete, reward, close); the view reports clicks.
package com.iBookStar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YmRewardAd {

    /** How long the video plays before it completes, in milliseconds. */
    public static final long PLAY_MILLIS = 1000;

    private final String posId;
    private RewardAdInteractionListener listener;
    private boolean played;

    YmRewardAd(String posId) {
        this.posId = posId;
    }

    /** An ad can be played once. */
    public boolean isAdEnable() {
        return !played;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        if (played) {
            return;
        }
        if (activity.isFinishing()) {
            listener.onAdError();
            return;
        }
        played = true;
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb((posId.hashCode() & 0x7f) + 128, 120, 40));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdComplete();
                listener.onRewardVerify();
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onAdClose();
            }
        }, PLAY_MILLIS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdComplete();

        void onAdError();

        void onRewardVerify();

        void onAdSkipped();
    }
}
