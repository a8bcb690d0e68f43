// Stand-in for the Wannuosili (com.wannuosili.sdk) ad SDK: the members this project calls, nothing more.
package com.wannuosili.sdk;

import android.os.Handler;
import android.os.Looper;

public class WNAdManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    WNAdManager() {
    }

    /** Answers on the main looper: a loaded ad for a numeric slot id, else onError. */
    public void loadRewardVideoAd(final WNAdSlot slot, final WNRewardVideoAd.RewardVideoAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (slot.slotId == null || !slot.slotId.matches("\\d+")) {
                    listener.onError(40001, "invalid slot id: " + slot.slotId);
                } else {
                    listener.onLoad(new WNRewardVideoAd(slot));
                }
            }
        });
    }
}
