/*
 * A lazily made singleton whose constructor registers one event listener with the Umeng union SDK.
 * Each event reads the volatile adCallback once into a local, so a concurrent setAdCallback cannot
 * clear it between the null check and the call. Events that arrive with no callback set are
 * dropped, and the ad type is ignored.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.AdCallback;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMUnionApi;

/**
 * Receives the Umeng union SDK's show, click and failure events and hands them to the callback
 * the last registered loader gave.
 */
public class AdManager {
    private static AdManager instance;
    private volatile AdCallback adCallback;

    private AdManager() {
        UMUnionSdk.setAdEventListener(new UMUnionApi.AdEventListener() {
            @Override
            public void onShow(UMUnionApi.AdType type) {
                AdCallback callback = adCallback;
                if (callback != null) {
                    callback.onShow();
                }
            }

            @Override
            public void onClicked(UMUnionApi.AdType type) {
                AdCallback callback = adCallback;
                if (callback != null) {
                    callback.onClicked();
                }
            }

            @Override
            public void onFailure(UMUnionApi.AdType type, String message) {
                AdCallback callback = adCallback;
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * Synchronized so two threads cannot both construct and register a listener.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier callback; events are not matched to a particular ad.
     */
    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }
}
