// Stand-in for the ad SDK of channel F5 (com.fnmobi.mimo): written from this project's calls, not the real SDK.
package com.fnmobi.mimo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A reward video for one ad id. loadAd() answers on the main looper: an error when the SDK has no
 * app id (init not done) or the ad id is not letters and digits, else loaded. showAd() plays it
 * once over the activity for VIDEO_MILLIS: present and start, then complete, reward and dismiss.
 */
public class RewardVideoAd {

    public static final int ERROR_NOT_INIT = 100;
    public static final int ERROR_AD_ID = 101;
    public static final long VIDEO_MILLIS = 5000;

    private final Activity activity;
    private final String adId;
    private final RewardVideoListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardVideoAd(Activity activity, String adId, RewardVideoListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (MimoSdk.getInstance().getAppId() == null) {
                listener.onAdFailed(ERROR_NOT_INIT, "sdk not initialised");
            } else if (adId == null || !adId.matches("[0-9A-Za-z]+")) {
                listener.onAdFailed(ERROR_AD_ID, "invalid ad id [" + adId + "]");
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    /** Plays a loaded video once; a later call does nothing. */
    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView page = new TextView(activity);
        page.setText("F5 reward video ad " + adId + " (app " + MimoSdk.getInstance().getAppId() + ")");
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(0xFF5D4037);
        page.setOnClickListener(v -> listener.onAdClick());
        page.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdPresent();
                listener.onVideoStart();
                main.postDelayed(() -> {
                    listener.onVideoComplete();
                    listener.onReward();
                    ((ViewGroup) page.getParent()).removeView(page);
                    listener.onAdDismissed();
                }, VIDEO_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface RewardVideoListener {
        void onAdLoaded();

        void onAdFailed(int code, String message);

        void onAdPresent();

        void onVideoStart();

        void onAdClick();

        void onVideoComplete();

        void onReward();

        void onAdDismissed();
    }
}
