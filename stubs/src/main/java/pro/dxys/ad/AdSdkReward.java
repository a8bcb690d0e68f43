// Stand-in for the AdSdk ad SDK (pro.dxys.ad), not the real SDK.
package pro.dxys.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import pro.dxys.ad.listener.OnAdSdkRewardListener;

/**
 * load() answers on the main looper (load, then video cached); show() lays a plain video view tagged "AdSdk reward
 * video" over the activity that plays through on the main looper: show, then after PLAY_MILLIS complete, reward and
 * close. A click on the view reports a click. A loaded ad is shown once.
 */
public class AdSdkReward {
    public static final long PLAY_MILLIS = 5000;

    private final Activity activity;
    private final OnAdSdkRewardListener listener;
    private boolean loaded;

    public AdSdkReward(Activity activity, OnAdSdkRewardListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void load() {
        AdSdkStandIn.post(() -> {
            String error = AdSdkStandIn.checkActivity(activity);
            loaded = error == null;
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onAdLoad();
            AdSdkStandIn.post(listener::onVideoCached, 0);
        }, 0);
    }

    public void show() {
        if (!loaded) {
            listener.onError("ad is not loaded");
            return;
        }
        loaded = false;
        View ad = AdSdkStandIn.adView(activity, "AdSdk reward video", 0xFF6D4C41, v -> listener.onAdClick(), null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        listener.onAdShow();
        AdSdkStandIn.post(() -> {
            listener.onVideoComplete();
            listener.onReward();
            content.removeView(ad);
            listener.onAdClose(true);
        }, PLAY_MILLIS);
    }
}
