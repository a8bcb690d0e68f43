// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the members this project calls, nothing more.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One express ad. render() builds a plain ad view, keeps it for getExpressAdView() and hands it over; the view
 * reports its exposure when it is attached to a window, a click on it reports a click, and its dislike mark reports a
 * dislike. A draw (video) ad starts playing once rendered, pauses while its activity is paused (unless interruption
 * is switched off) and completes after VIDEO_MS of play.
 */
public class TTNativeExpressAd {
    /**
     * Every draw ad plays for this fixed time, whereas the real SDK plays the served video for its
     * own length.
     */
    static final long VIDEO_MS = 15_000;

    private final Context context;
    private final AdSlot slot;
    private final int index;
    private final boolean video;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;
    private TTAppDownloadListener downloadListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean canInterruptVideoPlay = true;
    private long remainingMs;
    private long playingSince = -1;
    private View expressView;

    TTNativeExpressAd(Context context, AdSlot slot, int index, boolean video) {
        this.context = context;
        this.slot = slot;
        this.index = index;
        this.video = video;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        canInterruptVideoPlay = canInterrupt;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * The activity goes unused, because the dislike mark calls the callback directly, with no
     * dislike dialog on the activity as in the real SDK.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** A single ad has nothing to rotate, so the carousel interval changes nothing here. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /** 2 browser, 3 landing page, 4 download, 5 dial; taken from the code id. */
    public int getInteractionType() {
        // This stub takes the type from the code id and index, whereas the real SDK reports the
        // type of the served ad; for example, code id 102 at index 1 gives 2 + (103 % 4) = 5.
        return 2 + (int) ((Long.parseLong(slot.codeId) + index) % 4);
    }

    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener == null) {
                    return;
                }
                if (slot.expressWidth <= 0 || slot.expressHeight <= 0) {
                    interactionListener.onRenderFail(null, "express view size not accepted", 106);
                    return;
                }
                expressView = new ExpressView();
                interactionListener.onRenderSuccess(expressView, slot.expressWidth, slot.expressHeight);
                if (video && videoListener != null) {
                    startVideo();
                }
            }
        });
    }

    /** The rendered ad view, null before a successful render. */
    public View getExpressAdView() {
        return expressView;
    }

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playingSince = -1;
            remainingMs = 0;
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycle);
            videoListener.onVideoAdComplete();
        }
    };

    private void startVideo() {
        videoListener.onVideoLoad();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycle);
        remainingMs = VIDEO_MS;
        play();
        videoListener.onVideoAdStartPlay();
    }

    /**
     * Nothing calls onProgressUpdate while playing, whereas the real SDK reports progress during
     * playback.
     */
    private void play() {
        playingSince = SystemClock.uptimeMillis();
        main.postDelayed(complete, remainingMs);
    }

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == context && playingSince >= 0 && canInterruptVideoPlay) {
                main.removeCallbacks(complete);
                remainingMs -= SystemClock.uptimeMillis() - playingSince;
                playingSince = -1;
                videoListener.onVideoAdPaused();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == context && playingSince < 0 && remainingMs > 0) {
                play();
                videoListener.onVideoAdContinuePlay();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == context) {
                main.removeCallbacks(complete);
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }
    };

    /** The plain ad view: the code id on a colour taken from it, and a dislike mark in the corner. */
    private class ExpressView extends FrameLayout {
        private boolean shown;

        ExpressView() {
            super(context);
            setBackgroundColor(0xFF000000 | (slot.codeId.hashCode() + index * 0x3F51B5) & 0xFFFFFF);
            TextView label = new TextView(context);
            label.setText("Pangle ad " + slot.codeId + " #" + (index + 1));
            label.setTextColor(Color.WHITE);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            TextView dislike = new TextView(context);
            dislike.setText("\u2715");
            dislike.setContentDescription("dislike");
            dislike.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window and its first reason are reported at once, whereas the real SDK
                    // shows a dislike dialog and waits for the user's pick.
                    if (dislikeCallback != null) {
                        dislikeCallback.onShow();
                        dislikeCallback.onSelected(0, "not interested", false);
                    }
                }
            });
            addView(dislike, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    interactionListener.onAdClicked(v, getInteractionType());
                    if (getInteractionType() == 4 && downloadListener != null) {
                        downloadListener.onIdle();
                    }
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!shown) {
                shown = true;
                interactionListener.onAdShow(this, getInteractionType());
            }
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
