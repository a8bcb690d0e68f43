// Stand-in for the FnMobi ad SDK (com.fnmobi.sdk), not the real SDK: the plumbing its stand-in ad classes share.
package com.fnmobi.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

final class FnStandIn {
    static final int CODE_AD_ID_EMPTY = 40001;
    static final int CODE_AD_ID_MALFORMED = 40002;
    static final int CODE_NOT_LOADED = 40003;

    /** Error callback of one FnMobi listener type. */
    interface ErrorSink {
        void onError(int code, String message, String detail);
    }

    private FnStandIn() {
    }

    static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** FnMobi ad ids are digits. Reports a bad id to the sink and returns false; true when the id can be served. */
    static boolean checkAdId(String adId, ErrorSink sink) {
        if (adId == null || adId.isEmpty()) {
            sink.onError(CODE_AD_ID_EMPTY, "ad id is empty", "adId=" + adId);
            return false;
        }
        if (!adId.matches("\\d+")) {
            sink.onError(CODE_AD_ID_MALFORMED, "ad id is not numeric", "adId=" + adId);
            return false;
        }
        return true;
    }

    static void notLoaded(String adId, ErrorSink sink) {
        sink.onError(CODE_NOT_LOADED, "ad is not loaded", "adId=" + adId);
    }

    /**
     * A plain ad view tagged with its ad id: a coloured block naming the ad that reports clicks, and a button tagged
     * "close" when onClose is given.
     */
    static FrameLayout adView(Context context, String name, String adId, int color,
                              View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setTag(adId);
        root.setBackgroundColor(color);
        root.setOnClickListener(onClick);
        TextView label = new TextView(context);
        label.setText(name + " " + adId);
        label.setTextColor(Color.WHITE);
        root.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTag("close");
            close.setOnClickListener(onClose);
            root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    static void attachFullScreen(Activity activity, View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    /** Removes the view from its parent; false when it was not attached. */
    static boolean detach(View view) {
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) parent).removeView(view);
        return true;
    }
}
