// Stand-in for the Ym ad SDK (com.iBookStar): answers each load on the main looper with ads built from the
// scene's position id, or with onError when that id is empty or not a number.
package com.iBookStar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads here are answered locally on the main looper from the scene's position id alone, with no
 * request to an ad server as the real SDK makes.
 */
public class YmLoadManager {

    /** Reported through onError when the scene's position id is empty or not a number. */
    public static final int ERROR_INVALID_POS_ID = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YmLoadManager() {
    }

    public void loadFeedListNativeAd(final YmScene scene, final FeedListNativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!scene.isValid()) {
                    listener.onError(ERROR_INVALID_POS_ID, "invalid pos id: " + scene.posId);
                    return;
                }
                List<YmFeedListNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.adCount); i++) {
                    ads.add(new YmFeedListNativeAd(scene.posId, i));
                }
                listener.onFeedListNativeAdLoad(ads);
            }
        });
    }

    public void loadInterstitialAd(Activity activity, final YmScene scene, final InterstitialAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scene.isValid()) {
                    listener.onInterstitialAdLoad(new YmInterstitialAd(scene.posId));
                } else {
                    listener.onError(ERROR_INVALID_POS_ID, "invalid pos id: " + scene.posId);
                }
            }
        });
    }

    public void loadRewardAd(final YmScene scene, final RewardAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scene.isValid()) {
                    listener.onRewardAdLoad(new YmRewardAd(scene.posId));
                } else {
                    listener.onError(ERROR_INVALID_POS_ID, "invalid pos id: " + scene.posId);
                }
            }
        });
    }

    public void loadSplashAd(Activity activity, final YmScene scene, final SplashAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scene.isValid()) {
                    listener.onSplashAdLoad(new YmSplashAd(scene.posId));
                } else {
                    listener.onError(ERROR_INVALID_POS_ID, "invalid pos id: " + scene.posId);
                }
            }
        });
    }

    public interface FeedListNativeAdListener {
        void onError(int code, String msg);

        void onFeedListNativeAdLoad(List<YmFeedListNativeAd> list);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(YmInterstitialAd ad);
    }

    public interface RewardAdListener {
        void onError(int code, String msg);

        void onRewardAdLoad(YmRewardAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onSplashAdLoad(YmSplashAd ad);
    }
}
