package com.fn.sdk.api.splash;

/** What the app hears of a splash ad. */
public interface FnSplashAdListener {
    void onClose();

    void onClick();

    void onExposure();

    void onLoaded();

    void onError(int code, String message, String srcId);
}
