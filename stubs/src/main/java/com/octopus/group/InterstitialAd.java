// Stand-in for the Octopus ad SDK (com.octopus.group): an interstitial that loads for a numeric ad id and shows
// itself as a plain view over the activity's content, with a close control as its only child.
package com.octopus.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAd {

    /** Reported through onAdFailed when the ad id is empty or not a number. */
    public static final int ERROR_INVALID_AD_ID = 40001;

    private final String adId;
    private final InterstitialAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private View adView;

    /** The stand-in answers on the next main-looper turn, well inside any timeout, so timeout is not used. */
    public InterstitialAd(Context context, String adId, InterstitialAdListener listener, long timeout) {
        this.adId = adId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = adId != null && adId.matches("\\d+");
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailed(ERROR_INVALID_AD_ID);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once; the ad body reports clicks, its close control removes it. */
    public void showAd(Activity activity) {
        if (!loaded || adView != null) {
            return;
        }
        loaded = false;
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb(40, 90, (adId.hashCode() & 0x7f) + 128));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        TextView close = new TextView(activity);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                listener.onAdClosed();
            }
        });
        view.addView(close);
        adView = view;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        listener.onAdShown();
    }
}
