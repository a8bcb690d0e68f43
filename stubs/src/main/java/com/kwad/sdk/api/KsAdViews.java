// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): written from this project's calls, not the real SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The plain views the stand-in ads show: a coloured page with a label and corner buttons found by tag. */
final class KsAdViews {

    static final long VIDEO_MILLIS = 5000;
    static final long SPLASH_MILLIS = 3000;

    /** What a video page reports as it plays. */
    interface VideoEvents {
        void onStart();

        void onClick();

        void onEnd();

        void onClose();
    }

    private KsAdViews() {
    }

    static FrameLayout page(Context context, String text, int color) {
        FrameLayout page = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(color);
        page.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    static void button(FrameLayout page, String tag, String text, View.OnClickListener listener) {
        TextView button = new TextView(page.getContext());
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        page.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Runs shown the first time the view is attached to a window (the ad's exposure). */
    static void onFirstAttach(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static void open(Activity activity, View page) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static void close(View page) {
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
    }

    /**
     * Opens a full-screen video page over the activity (landscape when the config asks), plays it
     * for VIDEO_MILLIS and closes it, restoring the activity's orientation.
     */
    static void playVideo(Activity activity, String text, KsVideoPlayConfig config, VideoEvents events) {
        boolean landscape = config != null && config.showLandscape;
        int orientation = activity.getRequestedOrientation();
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        FrameLayout page = page(activity, text, 0xFF37474F);
        page.setOnClickListener(v -> events.onClick());
        onFirstAttach(page, () -> {
            events.onStart();
            page.postDelayed(() -> {
                events.onEnd();
                close(page);
                if (landscape) {
                    activity.setRequestedOrientation(orientation);
                }
                events.onClose();
            }, VIDEO_MILLIS);
        });
        open(activity, page);
    }
}
