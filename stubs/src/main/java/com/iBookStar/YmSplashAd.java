// Stand-in for the Ym ad SDK (com.iBookStar): a splash shown once as a plain view in the given container. The
// view reports clicks, its skip control (its only child) ends it at once, and it closes itself after a delay.
package com.iBookStar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YmSplashAd {

    /** How long the splash stays before it closes itself, in milliseconds. */
    public static final long SHOW_MILLIS = 3000;

    private final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdInteractionListener listener;
    private View adView;

    YmSplashAd(String posId) {
        this.posId = posId;
    }

    public void setSplashAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        if (adView != null) {
            return;
        }
        final FrameLayout view = new FrameLayout(container.getContext());
        view.setBackgroundColor(Color.rgb(90, 40, (posId.hashCode() & 0x7f) + 128));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onAdClose();
            }
        };
        TextView skip = new TextView(container.getContext());
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(close);
                listener.onAdSkip();
                close.run();
            }
        });
        view.addView(skip);
        adView = view;
        container.addView(view);
        listener.onAdShow();
        handler.postDelayed(close, SHOW_MILLIS);
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdSkip();

        void onAdError();
    }
}
