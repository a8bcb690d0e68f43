// Stand-in for the WindMill ad SDK (com.windmill.sdk), not the real SDK: the plumbing its stand-in ad classes share.
package com.windmill.sdk;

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

public final class WindMillStandIn {
    public static final int CODE_PLACEMENT_EMPTY = 600001;
    public static final int CODE_PLACEMENT_MALFORMED = 600002;
    public static final int CODE_NOT_READY = 600003;

    private WindMillStandIn() {
    }

    /** Runs the task on the main looper after the delay (0: at the next turn of the looper). */
    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** WindMill placement ids are digits. Returns the load error for the id, or null when it can be served. */
    public static WindMillError checkPlacementId(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new WindMillError(CODE_PLACEMENT_EMPTY, "placement id is empty");
        }
        if (!placementId.matches("\\d+")) {
            return new WindMillError(CODE_PLACEMENT_MALFORMED, "placement id is not numeric: " + placementId);
        }
        return null;
    }

    /**
     * A plain ad view tagged with its placement id: a coloured block naming the ad that reports clicks, and a button
     * tagged "close" when onClose is given.
     */
    public static FrameLayout adView(Context context, String name, String placementId, int color,
                                     View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setTag(placementId);
        root.setBackgroundColor(color);
        root.setOnClickListener(onClick);
        TextView label = new TextView(context);
        label.setText(name + " " + placementId);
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

    /** Lays the view over the whole content of the activity. */
    public static void attachFullScreen(Activity activity, View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    /** Removes the view from its parent; false when it was not attached (already closed). */
    public static boolean detach(View view) {
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) parent).removeView(view);
        return true;
    }
}
