// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): written from this project's calls, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;

/** One full-screen video ad: plays once over the activity, then closes. */
public class KsFullScreenVideoAd {

    /**
     * Showing here overlays a plain page for a fixed five seconds and never reports play errors or
     * skips; the real SDK plays the fetched video and can report both.
     */
    private final long posId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(KsScene scene) {
        this.posId = scene.posId;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig videoPlayConfig) {
        shown = true;
        KsAdViews.playVideo(activity, "Kuaishou full-screen video ad " + posId, videoPlayConfig, new KsAdViews.VideoEvents() {
            @Override
            public void onStart() {
                if (listener != null) listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onEnd() {
                if (listener != null) listener.onVideoPlayEnd();
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onPageDismiss();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onPageDismiss();

        void onSkippedVideo();

        void onAdClicked();
    }
}
