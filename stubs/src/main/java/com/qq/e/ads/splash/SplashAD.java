// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAdViews;

/**
 * A splash for one posId: fetchAdOnly() answers on the main looper, showAd(container) fills the
 * container with the splash, which ends by itself after SPLASH_MILLIS or on its skip button.
 */
public class SplashAD {

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GdtAdViews.post(() -> {
            AdError error = GdtAdViews.checkPosId(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADLoaded();
        });
    }

    /** Shows a fetched splash once; a later call does nothing. */
    public void showAd(ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        FrameLayout page = GdtAdViews.page(activity, "GDT splash ad " + posId, 0xFFE91E63);
        Runnable end = () -> {
            GdtAdViews.remove(page);
            listener.onADDismissed();
        };
        page.setOnClickListener(v -> listener.onADClicked());
        GdtAdViews.button(page, GdtAdViews.SKIP_TAG, "Skip", v -> {
            page.removeCallbacks(end);
            end.run();
        });
        GdtAdViews.onFirstAttach(page, () -> {
            listener.onADExposure();
            page.postDelayed(end, GdtAdViews.SPLASH_MILLIS);
        });
        container.removeAllViews();
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
