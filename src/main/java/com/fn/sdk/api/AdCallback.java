package com.fn.sdk.api;

/** What the app hears of a message (notification) ad. */
public interface AdCallback {
    void onFailure(String msg);

    void onShow();

    void onClicked();
}
