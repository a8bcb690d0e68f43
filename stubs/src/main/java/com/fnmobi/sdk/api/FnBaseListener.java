// Stand-in for the FnMobi ad SDK (com.fnmobi.sdk), not the real SDK.
package com.fnmobi.sdk.api;

public interface FnBaseListener {
    void onLoaded();

    void onError(int code, String message, String detail);

    void onExposure();

    void onClick();

    void onClose();
}
