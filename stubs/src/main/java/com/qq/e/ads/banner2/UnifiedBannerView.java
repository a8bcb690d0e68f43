// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAdViews;

/**
 * A banner for one posId: the view the app adds to its layout. loadAD() answers on the main looper
 * and fills the view; the first attach of a filled view is its exposure, a click on it and its
 * close button (which removes it) are reported.
 */
public class UnifiedBannerView extends FrameLayout {

    private static final int HEIGHT_DP = 60;

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GdtAdViews.dp(activity, HEIGHT_DP)));
    }

    public void loadAD() {
        GdtAdViews.post(() -> {
            AdError error = GdtAdViews.checkPosId(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            FrameLayout page = GdtAdViews.page(getContext(), "GDT banner ad " + posId, 0xFFFFC107);
            GdtAdViews.button(page, GdtAdViews.CLOSE_TAG, "X", v -> {
                GdtAdViews.remove(this);
                listener.onADClosed();
            });
            removeAllViews();
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnClickListener(v -> listener.onADClicked());
            if (isAttachedToWindow()) {
                listener.onADReceive();
                listener.onADExposure();
            } else {
                GdtAdViews.onFirstAttach(this, listener::onADExposure);
                listener.onADReceive();
            }
        });
    }
}
