// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): written from this project's calls, not the real SDK.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** One splash ad: a view the app adds to its container; it closes itself after a short delay or on skip. */
public class KsSplashScreenAd {

    private final long posId;
    private View view;

    KsSplashScreenAd(KsScene scene) {
        this.posId = scene.posId;
    }

    public boolean isAdEnable() {
        return view == null;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        FrameLayout page = KsAdViews.page(context, "Kuaishou splash ad " + posId, 0xFF03A9F4);
        Runnable end = () -> {
            KsAdViews.close(page);
            listener.onAdShowEnd();
        };
        page.setOnClickListener(v -> listener.onAdClicked());
        KsAdViews.button(page, "ks_skip", "Skip", v -> {
            page.removeCallbacks(end);
            KsAdViews.close(page);
            listener.onSkippedAd();
        });
        KsAdViews.onFirstAttach(page, () -> {
            listener.onAdShowStart();
            page.postDelayed(end, KsAdViews.SPLASH_MILLIS);
        });
        view = page;
        return page;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
