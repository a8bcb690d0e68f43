// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the members this project calls, nothing more.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Loads express ads for a slot; the answer is posted to the main looper. */
public class TTAdNative {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, false, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, true, listener);
    }

    /**
     * This builds the ads locally instead of asking the ad server, so a valid request always gets
     * adCount ads, whereas the real SDK can return fewer or no fill.
     */
    private void load(final AdSlot slot, final boolean video, final NativeExpressAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Pangle code ids are numbers.
                if (slot.codeId == null || !slot.codeId.matches("\\d{1,18}")) {
                    listener.onError(40006, "invalid code id: " + slot.codeId);
                    return;
                }
                if (slot.adCount < 1) {
                    listener.onError(40018, "invalid ad count: " + slot.adCount);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd(context, slot, i, video));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
