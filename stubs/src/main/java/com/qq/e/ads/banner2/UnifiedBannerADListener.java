// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/** What a banner reports, on the main looper. */
public interface UnifiedBannerADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
