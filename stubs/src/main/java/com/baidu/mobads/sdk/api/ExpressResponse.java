// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): one express feed ad and its view.
package com.baidu.mobads.sdk.api;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class ExpressResponse {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView view;
    private ExpressInteractionListener interactionListener;
    private ExpressAdDownloadWindowListener privacyListener;
    private ExpressDislikeListener dislikeListener;
    private boolean rendered;
    private boolean exposed;

    ExpressResponse(Context context, String id) {
        view = new TextView(context);
        view.setText("ad " + id);
        view.setBackgroundColor(Color.rgb(255, 224, 178));
        view.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        });
        // A long press opens the dislike window: picking a reason reports it, and either way the window closes.
        view.setOnLongClickListener(v -> {
            if (dislikeListener != null) {
                dislikeListener.onDislikeWindowShow();
                String[] reasons = {"not interested", "seen too often"};
                new AlertDialog.Builder(context)
                        .setItems(reasons, (dialog, which) -> dislikeListener.onDislikeItemClick(reasons[which]))
                        .setOnDismissListener(dialog -> dislikeListener.onDislikeWindowClose())
                        .show();
            }
            return true;
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                main.post(ExpressResponse.this::expose);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * This stub never calls the stored listener, whereas the real SDK reports privacy and
     * permission clicks through it.
     */
    public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
        privacyListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        dislikeListener = listener;
    }

    /** Renders on the main looper; a rendered ad is exposed once it is on screen. */
    public void render() {
        main.post(() -> {
            rendered = true;
            if (interactionListener != null) {
                // This passes the view's current size, which is 0 by 0 before layout, whereas the
                // real SDK reports the size of the rendered ad.
                interactionListener.onAdRenderSuccess(view, view.getWidth(), view.getHeight());
            }
            expose();
        });
    }

    private void expose() {
        if (rendered && !exposed && view.isAttachedToWindow() && interactionListener != null) {
            exposed = true;
            interactionListener.onAdExposed();
        }
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressAdDownloadWindowListener {
        void onADPrivacyClick();

        void onADPermissionShow();

        void onADPermissionClose();

        void adDownloadWindowShow();

        void adDownloadWindowClose();
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();

        void onDislikeWindowShow();
    }
}
