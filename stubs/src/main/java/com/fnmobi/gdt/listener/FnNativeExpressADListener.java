// Stand-in for the fnmobi GDT wrapper SDK (com.fnmobi.gdt): written from this project's calls, not the real SDK.
package com.fnmobi.gdt.listener;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/** What FnGdtFlowInformation reports, on the main looper except onRequest. */
public interface FnNativeExpressADListener {
    void onADLoaded(List<NativeExpressADView> views);

    void onRenderFail(NativeExpressADView view);

    void onRenderSuccess(NativeExpressADView view);

    void onADExposure(NativeExpressADView view);

    void onADClicked(NativeExpressADView view);

    void onADClosed(NativeExpressADView view);

    void onADLeftApplication(NativeExpressADView view);

    void onADOpenOverlay(NativeExpressADView view);

    void onADCloseOverlay(NativeExpressADView view);

    void onNoAD(int code, String message);

    void onRequest();
}
