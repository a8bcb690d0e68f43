// Stand-in for the Wannuosili (com.wannuosili.sdk) ad SDK: the members this project calls, nothing more.
package com.wannuosili.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A loaded reward video. showRewardVideoAd opens a plain full-screen ad view over the activity, plays for VIDEO_MS
 * (show, complete, reward) and closes it; a click on the view reports a click. Each ad plays once.
 */
public class WNRewardVideoAd {
    static final long VIDEO_MS = 15_000;

    private final WNAdSlot slot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InteractionListener listener;
    private boolean shown;

    WNRewardVideoAd(WNAdSlot slot) {
        this.slot = slot;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        final TextView view = new TextView(activity);
        view.setText("Wannuosili reward video " + slot.slotId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF000000 | slot.slotId.hashCode() & 0xFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) view.getParent()).removeView(view);
                if (listener != null) {
                    listener.onVideoComplete();
                    // The reward goes to the user the slot names, with the media's extra as its name.
                    listener.onRewardVerify(slot.userId != null && !slot.userId.isEmpty(), 1, slot.mediaExtra);
                    listener.onAdClose();
                }
            }
        }, VIDEO_MS);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean verify, int amount, String name);
    }
}
