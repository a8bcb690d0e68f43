// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAdViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads express ads (feed and draw) for one posId, each a NativeExpressADView of the size asked for
 * in dp (0 or less: as wide as its parent, as high as its content). A load answers on the main
 * looper with 1 to MAX_COUNT views.
 */
public class NativeExpressAD {

    public static final int MAX_COUNT = 3;

    private final Context context;
    private final int widthDp;
    private final int heightDp;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, int widthDp, int heightDp, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        GdtAdViews.post(() -> {
            AdError error = GdtAdViews.checkPosId(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 1; i <= Math.max(1, Math.min(count, MAX_COUNT)); i++) {
                views.add(new NativeExpressADView(context, "GDT express ad " + posId + " #" + i, widthDp, heightDp, listener));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError error);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);
    }
}
