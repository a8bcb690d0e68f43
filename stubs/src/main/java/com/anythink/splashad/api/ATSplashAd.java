// Stand-in for the AnyThink (com.anythink) ad SDK: the members this project calls, nothing more.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/** A splash: load() answers on the main looper; show() puts a plain splash view into the container and closes it after SPLASH_MS. */
public class ATSplashAd {
    static final long SPLASH_MS = 3000;

    private final Context context;
    private final String placementId;
    private final ATSplashAdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                AdError error = checkPlacement(placementId);
                loaded = error == null;
                if (loaded) {
                    // The stub always reports isTimeout as false and never calls onAdLoadTimeout,
                    // which AnyThink uses when loading outlasts its fetch timeout.
                    listener.onAdLoaded(false);
                } else {
                    listener.onNoAdError(error);
                }
            }
        });
    }

    public void show(Activity activity, final ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        final TextView view = new TextView(activity);
        view.setText("AnyThink splash " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF000000 | placementId.hashCode() & 0xFFFFFF);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(info);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow(info);
        // Dismissal here comes only from this fixed timer and always passes a null splash-eye ad;
        // a real AnyThink splash can also be skipped by the user.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onAdDismiss(info, null);
            }
        }, SPLASH_MS);
    }

    /** Placement ids are "b" followed by hex digits. */
    private static AdError checkPlacement(String placementId) {
        return placementId != null && placementId.matches("b[0-9a-f]{6,}") ? null
                : new AdError("2002", "placement id is invalid: " + placementId);
    }
}
