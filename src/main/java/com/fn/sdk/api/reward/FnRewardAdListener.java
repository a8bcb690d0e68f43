package com.fn.sdk.api.reward;

/** What the app hears of a reward video. onExpose is the impression, onShow the start of play. */
public interface FnRewardAdListener {
    void onLoaded();

    void onCached();

    void onExpose();

    void onClick();

    void onShow();

    void onReward(String userId);

    void onClose();

    void onComplete();

    void onError(int code, String message, String srcId);
}
