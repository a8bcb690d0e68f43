// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): written from this project's calls, not the real SDK.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** One feed ad: a view the app places in its list; shown when attached, with a dislike button. */
public class KsFeedAd {

    /**
     * The view here is a local coloured label, and the stored video play config is never applied;
     * the real SDK renders the fetched ad and uses that config for its video's sound and autoplay.
     */
    private final long posId;
    private final int position;
    private final int width;
    private KsAdVideoPlayConfig videoPlayConfig;
    private AdInteractionListener listener;
    private View feedView;

    KsFeedAd(KsScene scene, int position) {
        this.posId = scene.posId;
        this.position = position;
        this.width = scene.width;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig videoPlayConfig) {
        this.videoPlayConfig = videoPlayConfig;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            FrameLayout page = KsAdViews.page(context, "Kuaishou feed ad " + posId + " #" + position, 0xFF8BC34A);
            page.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            page.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            KsAdViews.button(page, "ks_dislike", "X", v -> {
                if (listener != null) listener.onDislikeClicked();
            });
            KsAdViews.onFirstAttach(page, () -> {
                if (listener != null) listener.onAdShow();
            });
            feedView = page;
        }
        return feedView;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
