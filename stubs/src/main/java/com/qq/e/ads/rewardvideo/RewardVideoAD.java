// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAdViews;

/**
 * A reward video for one posId: loadAD() answers on the main looper, showAD() plays it once over
 * the activity for VIDEO_MILLIS (show, exposure, then complete, reward and close).
 */
public class RewardVideoAD {

    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GdtAdViews.post(() -> {
            AdError error = GdtAdViews.checkPosId(posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Plays a loaded video once; a later call does nothing. */
    public void showAD() {
        if (!loaded) {
            return;
        }
        loaded = false;
        FrameLayout page = GdtAdViews.page(activity, "GDT reward video ad " + posId, 0xFF37474F);
        page.setOnClickListener(v -> listener.onADClick());
        GdtAdViews.onFirstAttach(page, () -> {
            listener.onADShow();
            listener.onADExpose();
            page.postDelayed(() -> {
                listener.onVideoComplete();
                listener.onReward();
                GdtAdViews.remove(page);
                listener.onADClose();
            }, GdtAdViews.VIDEO_MILLIS);
        });
        GdtAdViews.open(activity, page, 0);
    }
}
