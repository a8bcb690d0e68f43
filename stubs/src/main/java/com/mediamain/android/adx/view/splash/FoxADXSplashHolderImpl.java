// Stand-in for the FoxADX ad SDK (com.mediamain.android): loads a splash for a positive slot id on the main
// looper (onError otherwise); a cached holder also reports the creative as cached.
package com.mediamain.android.adx.view.splash;

import android.os.Handler;
import android.os.Looper;

import com.mediamain.android.adx.response.BidResponse;

public class FoxADXSplashHolderImpl implements FoxADXSplashHolder {

    /** Reported through onError when the slot id is not a positive number. */
    public static final int ERROR_INVALID_SLOT_ID = 30001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cached;

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void loadAd(final int slotId, String userId, final LoadAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (slotId <= 0) {
                    listener.onError(ERROR_INVALID_SLOT_ID, "invalid slot id: " + slotId);
                    return;
                }
                listener.servingSuccessResponse(new BidResponse(slotId));
                FoxADXSplashAd ad = new FoxADXSplashAd(slotId);
                listener.onAdGetSuccess(ad);
                if (cached) {
                    listener.onAdCacheSuccess(ad.getFoxADXADBean());
                    listener.onAdCacheEnd(ad.getFoxADXADBean());
                }
            }
        });
    }

    /** Drops any answer still pending. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
