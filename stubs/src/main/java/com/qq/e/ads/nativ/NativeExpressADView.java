// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.GdtAdViews;

/**
 * One express ad: a plain view the app adds where it likes. Its first attach is its exposure; a
 * click on it and its close button are reported to the NativeExpressAD's listener.
 */
public class NativeExpressADView extends FrameLayout {

    private static final int MIN_HEIGHT_DP = 120;

    NativeExpressADView(Context context, String text, int widthDp, int heightDp, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        FrameLayout page = GdtAdViews.page(context, text, 0xFF8BC34A);
        GdtAdViews.button(page, GdtAdViews.CLOSE_TAG, "X", v -> {
            GdtAdViews.remove(this);
            listener.onADClosed(this);
        });
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMinimumHeight(GdtAdViews.dp(context, MIN_HEIGHT_DP));
        setLayoutParams(new ViewGroup.LayoutParams(
                widthDp > 0 ? GdtAdViews.dp(context, widthDp) : ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? GdtAdViews.dp(context, heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> listener.onADClicked(this));
        GdtAdViews.onFirstAttach(this, () -> listener.onADExposure(this));
    }
}
