/*
 * Wraps FnRewardAdListener in an AdEventCallback that passes each event on, dropping only
 * onAdRequest. AdRequestHost.request then waits for init and tries the slot's items in turn, and
 * the last error reaches onError. The user id is read twice: once at loadAd, for the beans, and
 * again when the reward arrives.
 */
package com.fn.sdk.api.reward;

import android.app.Activity;

import com.fn.sdk.library.AdConfig;
import com.fn.sdk.library.AdEventCallback;
import com.fn.sdk.library.AdRequestHost;
import com.fn.sdk.strategy.databean.AdBean;

/** Loads the reward video of a slot and plays it once loaded; the reward goes to the user id. */
public class FnRewardAd {
    /**
     * Empty until setUserId; it is sent as is when never set.
     */
    private String userId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void loadAd(Activity activity, String slotId, FnRewardAdListener listener) {
        AdEventCallback callback = new AdEventCallback() {
            @Override
            public void onAdRequest(AdBean adBean) {
            }

            @Override
            public void onAdLoaded(AdBean adBean) {
                listener.onLoaded();
            }

            @Override
            public void onAdExposure(AdBean adBean) {
                listener.onExpose();
            }

            @Override
            public void onAdShow(AdBean adBean) {
                listener.onShow();
            }

            @Override
            public void onAdClick(AdBean adBean) {
                listener.onClick();
            }

            @Override
            public void onAdClose(AdBean adBean) {
                listener.onClose();
            }

            @Override
            public void onAdReward(AdBean adBean) {
                // Reads the field now, so a setUserId between load and reward changes the id the
                // app receives.
                listener.onReward(userId);
            }

            @Override
            public void onVideoComplete(AdBean adBean) {
                listener.onComplete();
            }

            @Override
            public void onVideoCached(AdBean adBean) {
                listener.onCached();
            }
        };
        // One ad, SDK-chosen size, no personalised ads; init and no-ad errors arrive through
        // listener::onError.
        AdRequestHost.request(activity, null, slotId, userId, new AdConfig(1, -1, -1, 0), callback, listener::onError);
    }
}
