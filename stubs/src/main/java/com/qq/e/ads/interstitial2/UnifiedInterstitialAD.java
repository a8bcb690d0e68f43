// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAdViews;

/**
 * An interstitial for one posId: a load answers on the main looper, a show opens a page over the
 * activity (a popup, or the whole screen for the full-screen kind) that reports opening and
 * exposure, a click, and its close button. A show while the ad's page is open opens nothing.
 */
public class UnifiedInterstitialAD {

    private static final int POPUP_MARGIN_DP = 48;

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private FrameLayout shown;
    private boolean loaded;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        GdtAdViews.post(() -> {
            if (destroyed) {
                return;
            }
            AdError error = GdtAdViews.checkPosId(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show(Activity activity) {
        open(activity, false);
    }

    public void showFullScreenAD(Activity activity) {
        open(activity, true);
    }

    private void open(Activity activity, boolean fullScreen) {
        if (!loaded || destroyed || shown != null) {
            return;
        }
        FrameLayout page = GdtAdViews.page(activity, (fullScreen ? "GDT full-screen ad " : "GDT interstitial ad ") + posId,
                fullScreen ? 0xFF3F51B5 : 0xFF009688);
        page.setOnClickListener(v -> listener.onADClicked());
        GdtAdViews.button(page, GdtAdViews.CLOSE_TAG, "X", v -> {
            GdtAdViews.remove(page);
            shown = null;
            listener.onADClosed();
        });
        GdtAdViews.onFirstAttach(page, () -> {
            listener.onADOpened();
            listener.onADExposure();
        });
        shown = page;
        GdtAdViews.open(activity, page, fullScreen ? 0 : POPUP_MARGIN_DP);
    }

    /** The loaded ad's bid; -1 before a load. */
    public int getECPM() {
        return loaded ? GdtAdViews.ecpm(posId) : -1;
    }

    /** A won bid changes nothing here: the ad stays showable. */
    public void sendWinNotification(int price) {
    }

    /** A lost bid gives the ad up: it can no longer be shown. */
    public void sendLossNotification(int price, int reason, String winner) {
        destroy();
    }

    /** Closes any open page without reporting it and ignores later loads and shows. */
    public void destroy() {
        destroyed = true;
        if (shown != null) {
            GdtAdViews.remove(shown);
            shown = null;
        }
    }
}
