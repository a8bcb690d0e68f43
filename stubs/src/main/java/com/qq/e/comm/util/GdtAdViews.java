// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.comm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What the stand-in ads share: the main-looper answer, the ad id check, the eCPM, and the plain
 * views they show (a coloured page with a label and corner buttons found by tag).
 */
public final class GdtAdViews {

    public static final int ERROR_POS_ID = 4001;
    public static final long SPLASH_MILLIS = 3000;
    public static final long VIDEO_MILLIS = 5000;
    public static final String CLOSE_TAG = "gdt_close";
    public static final String SKIP_TAG = "gdt_skip";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GdtAdViews() {
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    /** A GDT ad id (posId) is a string of digits; null when it is, the error to report otherwise. */
    public static AdError checkPosId(String posId) {
        if (posId == null || !posId.matches("[0-9]+")) {
            return new AdError(ERROR_POS_ID, "invalid posId [" + posId + "]");
        }
        return null;
    }

    /** The bid an ad of this posId carries, in cents: 100 to 999, derived from the id. */
    public static int ecpm(String posId) {
        return 100 + Math.floorMod(posId.hashCode(), 900);
    }

    public static FrameLayout page(Context context, String text, int color) {
        FrameLayout page = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(color);
        page.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    public static void button(FrameLayout page, String tag, String text, View.OnClickListener listener) {
        TextView button = new TextView(page.getContext());
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        page.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Runs shown the first time the view is attached to a window (the ad's exposure). */
    public static void onFirstAttach(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Lays the page over the activity's content, inset by marginDp on every side. */
    public static void open(Activity activity, View page, int marginDp) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = dp(activity, marginDp);
        params.setMargins(margin, margin, margin, margin);
        content.addView(page, params);
    }

    public static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
