// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): load and interaction events of a splash ad.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener extends SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdClick();

    void onLpClosed();
}
