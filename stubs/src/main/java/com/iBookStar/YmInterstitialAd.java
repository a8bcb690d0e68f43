// Stand-in for the Ym ad SDK (com.iBookStar): an interstitial shown once as a plain view over the activity's
// content; the view reports clicks and its close control (its only child) removes it.
package com.iBookStar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YmInterstitialAd {

    private final String posId;
    private InterstitialAdInteractionListener listener;
    private View adView;

    YmInterstitialAd(String posId) {
        this.posId = posId;
    }

    public void setInterstitialAdInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (adView != null) {
            return;
        }
        if (activity.isFinishing()) {
            listener.onAdError();
            return;
        }
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb(60, (posId.hashCode() & 0x7f) + 128, 90));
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
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onAdClose();
            }
        });
        view.addView(close);
        adView = view;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        listener.onAdShow();
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdError();
    }
}
