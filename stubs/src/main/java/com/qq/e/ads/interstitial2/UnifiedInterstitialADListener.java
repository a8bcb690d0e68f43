// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/** What an interstitial reports, on the main looper. */
public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();
}
