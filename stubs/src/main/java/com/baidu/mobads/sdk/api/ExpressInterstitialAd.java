// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): an express interstitial ad that takes part in bidding.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ExpressInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adId;
    private ExpressInterstitialListener loadListener;
    private InterAdDownloadWindowListener downloadListener;
    private boolean cached;
    private FrameLayout shown;

    public ExpressInterstitialAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        loadListener = listener;
    }

    public void setDownloadListener(InterAdDownloadWindowListener listener) {
        downloadListener = listener;
    }

    /** Loads and caches on the main looper; an empty or malformed ad id ends in onNoAd. */
    public void load() {
        main.post(() -> {
            if (adId == null || !adId.matches("[A-Za-z0-9]+")) {
                loadListener.onNoAd(40001, "invalid ad id: " + adId);
                return;
            }
            cached = true;
            loadListener.onADLoaded();
            loadListener.onAdCacheSuccess();
        });
    }

    /** The price level of the loaded ad: the last four digits of its ad id, empty when it has none. */
    public String getECPMLevel() {
        if (!cached) {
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

    /** Opens the cached ad over the activity unless it is open already; its close mark closes it. */
    public void show(Activity activity) {
        if (!cached || shown != null) {
            return;
        }
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        TextView ad = new TextView(activity);
        ad.setText("interstitial " + adId);
        ad.setBackgroundColor(Color.rgb(187, 222, 251));
        ad.setOnClickListener(v -> loadListener.onAdClick());
        overlay.addView(ad, new FrameLayout.LayoutParams(600, 400, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("X");
        close.setOnClickListener(v -> {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            shown = null;
            loadListener.onAdClose();
        });
        overlay.addView(close, new FrameLayout.LayoutParams(80, 80, Gravity.TOP | Gravity.END));
        activity.addContentView(overlay, new ViewGroup.LayoutParams(-1, -1));
        shown = overlay;
        main.post(loadListener::onADExposed);
    }

    public interface InterAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyClick();

        void onADPrivacyClose();

        void onADPermissionShow();

        void onADPermissionClose();
    }
}
