// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): written from this project's calls, not the real SDK.
package com.qumeng.advlib.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One Qumeng ad of a kind (splash, interstitial, reward video) for an ad slot id. load() answers on
 * the main looper: an error when the SDK was not initialised or the slot id is not digits, else
 * loaded. A splash is shown in a container (showIn) and ends after SPLASH_MILLIS or on skip; an
 * interstitial opens over the activity (show) until its close button; a reward video plays over the
 * activity for VIDEO_MILLIS, then completes, rewards and closes. The first attach is the exposure.
 */
public class QMAd {

    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_REWARD_VIDEO = 3;
    public static final int ERROR_NOT_INIT = -1;
    public static final int ERROR_SLOT_ID = -2;
    public static final long SPLASH_MILLIS = 3000;
    public static final long VIDEO_MILLIS = 5000;
    public static final String CLOSE_TAG = "qm_close";
    public static final String SKIP_TAG = "qm_skip";

    private final Activity activity;
    private final String slotId;
    private final int type;
    private final AdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public QMAd(Activity activity, String slotId, int type, AdListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.type = type;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (AiClkAdManager.getInstance().getConfig() == null) {
                listener.onAdFailed(ERROR_NOT_INIT, "sdk not initialised");
            } else if (slotId == null || !slotId.matches("[0-9]+")) {
                listener.onAdFailed(ERROR_SLOT_ID, "invalid ad slot id [" + slotId + "]");
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    /** Shows a loaded splash in the container, once. */
    public void showIn(ViewGroup container) {
        if (!take(TYPE_SPLASH)) {
            return;
        }
        FrameLayout page = page("Qumeng splash ad " + slotId, 0xFF00BCD4);
        Runnable end = () -> close(page);
        button(page, SKIP_TAG, "Skip", v -> {
            main.removeCallbacks(end);
            end.run();
        });
        onFirstAttach(page, () -> main.postDelayed(end, SPLASH_MILLIS));
        container.removeAllViews();
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Opens a loaded interstitial or reward video over the activity, once. */
    public void show() {
        if (take(TYPE_INTERSTITIAL)) {
            FrameLayout page = page("Qumeng interstitial ad " + slotId, 0xFF673AB7);
            button(page, CLOSE_TAG, "X", v -> close(page));
            onFirstAttach(page, () -> { });
            open(page);
        } else if (take(TYPE_REWARD_VIDEO)) {
            FrameLayout page = page("Qumeng reward video ad " + slotId, 0xFF455A64);
            onFirstAttach(page, () -> main.postDelayed(() -> {
                listener.onVideoComplete();
                listener.onReward();
                close(page);
            }, VIDEO_MILLIS));
            open(page);
        }
    }

    private boolean take(int kind) {
        if (!loaded || type != kind) {
            return false;
        }
        loaded = false;
        return true;
    }

    private FrameLayout page(String text, int color) {
        FrameLayout page = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(color);
        page.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setOnClickListener(v -> listener.onAdClick());
        return page;
    }

    private void button(FrameLayout page, String tag, String text, View.OnClickListener onClick) {
        TextView button = new TextView(activity);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(onClick);
        page.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Reports the exposure, then runs shown, the first time the page is attached to a window. */
    private void onFirstAttach(View page, Runnable shown) {
        page.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow();
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void open(View page) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void close(View page) {
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
            listener.onAdClose();
        }
    }

    public interface AdListener {
        void onAdLoaded();

        void onAdFailed(int code, String message);

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onReward();
    }
}
