// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): load events of a splash ad.
package com.baidu.mobads.sdk.api;

public interface SplashAdListener {
    void onADLoaded();

    void onAdFailed(String reason);

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
