// Stand-in for the fnmobi GDT wrapper SDK (com.fnmobi.gdt): written from this project's calls, not the real SDK.
package com.fnmobi.gdt.listener;

/** What FnGdtInterstitialAd reports, on the main looper except onRequest and adApiError. */
public interface FnUnifiedInterstitialADListener {
    void onRequest();

    void onADReceive();

    void onVideoCached();

    void onNoAD(int code, String message);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();

    /** exec() found no GDT object to load: init() was not called or failed. */
    void adApiError();
}
