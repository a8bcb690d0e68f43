// Stand-in for the FnMobi ad SDK (com.fnmobi.sdk), not the real SDK.
package com.fnmobi.sdk.api;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A load answers on the main looper with adCount plain feed views (at least one), each tagged with the ad id. A view
 * reports its exposure when first attached to a window, a click on it reports a click, and its "close" button removes
 * it and reports the close.
 */
public class FnFlow {

    public FnFlow() {
    }

    public void loadAd(Activity activity, String adId, int adCount, FnFlowListener listener) {
        FnStandIn.post(() -> {
            if (!FnStandIn.checkAdId(adId, listener::onError)) {
                return;
            }
            List<View> views = new ArrayList<>();
            for (int i = 1; i <= Math.max(1, adCount); i++) {
                View[] item = new View[1];
                item[0] = FnStandIn.adView(activity, "FnMobi feed #" + i, adId, 0xFF43A047,
                        v -> listener.onClick(),
                        v -> {
                            if (FnStandIn.detach(item[0])) {
                                listener.onClose(item[0]);
                            }
                        });
                item[0].addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onExposure();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                views.add(item[0]);
            }
            listener.onLoaded(views);
        }, 0);
    }
}
