// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): a splash ad that takes part in bidding.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {
    /** A shown splash closes itself after this many milliseconds. */
    public static final long DISPLAY_MILLIS = 3000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adId;
    private final SplashAdListener listener;
    private boolean loaded;
    private TextView shown;

    public SplashAd(Context context, String adId, RequestParameters params, SplashAdListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    /** Loads on the main looper; an empty or malformed ad id ends in onAdFailed. */
    public void load() {
        main.post(() -> {
            if (adId == null || !adId.matches("[A-Za-z0-9]+")) {
                listener.onAdFailed("invalid ad id: " + adId);
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    /** The price level of the loaded ad: the last four digits of its ad id, empty when it has none. */
    public String getECPMLevel() {
        if (!loaded) {
            return "";
        }
        String digits = adId.replaceAll("[^0-9]", "");
        return digits.substring(Math.max(0, digits.length() - 4));
    }

    /** Win and loss notices go to the ad server, which the stand-in does not have. */
    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }

    /** Puts the loaded splash in the container unless it is there already; it dismisses itself after DISPLAY_MILLIS. */
    public void show(ViewGroup container) {
        if (!loaded || shown != null) {
            return;
        }
        TextView view = new TextView(container.getContext());
        view.setText("splash " + adId);
        view.setBackgroundColor(Color.rgb(200, 230, 201));
        view.setOnClickListener(v -> {
            if (listener instanceof SplashInteractionListener) {
                ((SplashInteractionListener) listener).onAdClick();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        shown = view;
        main.post(() -> {
            if (listener instanceof SplashInteractionListener) {
                ((SplashInteractionListener) listener).onAdPresent();
            }
        });
        main.postDelayed(() -> {
            container.removeView(view);
            if (listener instanceof SplashInteractionListener) {
                ((SplashInteractionListener) listener).onAdDismissed();
            }
        }, DISPLAY_MILLIS);
    }
}
