// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): a reward video ad that takes part in bidding.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class RewardVideoAd {
    /** How long the video plays before completion and reward. */
    public static final long PLAY_MILLIS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adId;
    private final RewardVideoAdListener listener;
    private boolean loaded;
    private boolean played;

    public RewardVideoAd(Context context, String adId, RewardVideoAdListener listener) {
        this.context = context;
        this.adId = adId;
        this.listener = listener;
    }

    /** Loads on the main looper; an empty or malformed ad id ends in onAdFailed. */
    public void load() {
        main.post(() -> {
            if (adId == null || !adId.matches("[A-Za-z0-9]+")) {
                listener.onAdFailed("invalid ad id: " + adId);
                return;
            }
            loaded = true;
            played = false;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    /** True from a load until the video is shown. */
    public boolean isReady() {
        return loaded && !played;
    }

    /** The price level of the loaded ad: the last four digits of its ad id, empty when it has none. */
    public String getECPMLevel() {
        if (!loaded) {
            return "";
        }
        String digits = adId.replaceAll("[^0-9]", "");
        return digits.substring(Math.max(0, digits.length() - 4));
    }

    /** Win and loss notices go to the ad server, which the stand-in does not have. */
    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }

    /** Opens the ready video over the activity and plays it through: start, completion, reward, close. */
    public void show() {
        if (!isReady() || !(context instanceof Activity)) {
            return;
        }
        played = true;
        Activity activity = (Activity) context;
        TextView video = new TextView(activity);
        video.setText("reward video " + adId);
        video.setBackgroundColor(Color.rgb(255, 205, 210));
        video.setOnClickListener(v -> listener.onAdClick());
        activity.addContentView(video, new ViewGroup.LayoutParams(-1, -1));
        main.post(listener::onAdShow);
        main.postDelayed(() -> {
            listener.playCompletion();
            listener.onRewardVerify(true);
            ((ViewGroup) video.getParent()).removeView(video);
            listener.onAdClose(1f);
        }, PLAY_MILLIS);
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean verified);
    }
}
