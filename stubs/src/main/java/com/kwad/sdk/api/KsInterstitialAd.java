// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): written from this project's calls, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.widget.FrameLayout;

/** One interstitial ad: a page over the activity, closed by its close button. */
public class KsInterstitialAd {

    private final long posId;
    private AdInteractionListener listener;

    KsInterstitialAd(KsScene scene) {
        this.posId = scene.posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig videoPlayConfig) {
        FrameLayout page = KsAdViews.page(activity, "Kuaishou interstitial ad " + posId, 0xFFFF9800);
        page.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        KsAdViews.button(page, "ks_close", "X", v -> {
            KsAdViews.close(page);
            if (listener != null) {
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
        KsAdViews.onFirstAttach(page, () -> {
            if (listener != null) listener.onAdShow();
        });
        KsAdViews.open(activity, page);
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
