/*
 * Starts a splash ad through the FnSplashAd SDK and relays the SDK's lifecycle callbacks to this
 * package's own FnSplashAdListener. Callers take the shared instance from getInstance and call
 * loadAd, which goes straight to loadAd4_3. That method creates a new FnSplashAd on each call with
 * a fixed slot id and maps each SDK event (loaded, exposure, click, close, error) to the matching
 * listener method. The caller's listener may be null.
 */
package com.torvolio.ad.advertising.defaultAd.SplashAd;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.api.splash.FnSplashAd;

/**
 * 默认开屏广告
 *
 */
public class SplashAd {


    private static SplashAd instance;


    /**
     * Creates the shared instance on the first call and returns that same object afterwards;
     * SplashAd holds no per-ad state, so sharing it is harmless.
     */
    public static SplashAd getInstance() {
        if (instance == null) {
            instance = new SplashAd();
        }
        return instance;
    }


    /**
     * 加载广告
     *
     * @param container 视图容器
     */
    public void loadAd(ViewGroup container, Activity activity, FnSplashAdListener fnSplashAdListener) {
        // 4.3版本
        loadAd4_3(container, activity, fnSplashAdListener);
    }


    private static final String TAG = SplashAd.class.getName();

    // =============================================== 4.3版本 ===============================================================

    /**
     * 开屏广告
     */
    private void loadAd4_3(ViewGroup container, final Activity activity, final FnSplashAdListener fnSplashAdListener) {

        FnSplashAd fnSplashAd = new FnSplashAd();
        // The SDK listener is written with its full package name because this package has its own
        // FnSplashAdListener with the same simple name. Every callback checks for a null caller
        // listener before forwarding.
        fnSplashAd.loadAd(activity, container, "YOUR_SPLASH_SLOT_ID", new com.fn.sdk.api.splash.FnSplashAdListener() {

            @Override
            public void onClose() {
                Log.e(TAG, "onSplashClosed");
                if (fnSplashAdListener != null) {
                    fnSplashAdListener.onAdClosed();
                }
            }

            @Override
            public void onClick() {
                if (fnSplashAdListener != null) {
                    fnSplashAdListener.onAdClick();
                }
            }

            // An SDK exposure is reported to the caller as onAdShow.
            @Override
            public void onExposure() {
                if (fnSplashAdListener != null) {
                    fnSplashAdListener.onAdShow();
                }
            }

            @Override
            public void onLoaded() {
                Log.e(TAG, "onSplashAdSuccessLoad");
                if (fnSplashAdListener != null) {
                    fnSplashAdListener.onAdLoaded();
                }
            }

            // Only code and message reach the caller; srcId appears in the log line alone.
            @Override
            public void onError(int code, String message, String srcId) {
                Log.e(TAG, "onSplashAdFailToLoad" + message + srcId);
                if (fnSplashAdListener != null) {
                    fnSplashAdListener.onAdError(code, message);
                }
            }
        });
    }


    // =============================================== 2.0版本 ===============================================================

    /**
     * 2.0版本，未实现
     */
    private void loadAd2_0(ViewGroup container, Activity activity, final FnSplashAdListener fnSplashAdListener) {
    }
}
