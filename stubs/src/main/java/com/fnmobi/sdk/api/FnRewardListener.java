// Stand-in for the FnMobi ad SDK (com.fnmobi.sdk), not the real SDK.
package com.fnmobi.sdk.api;

public interface FnRewardListener {
    void onReward();

    void onError(int code, String message, String detail);

    void onLoad();

    void onExpose();

    void onComplete();

    void onShow();

    void onClose();

    void onClick();
}
