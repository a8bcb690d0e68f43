// Stand-in for the AdSdk ad SDK (pro.dxys.ad), not the real SDK: the plumbing its stand-in ad classes share.
package pro.dxys.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdSdkStandIn {

    private AdSdkStandIn() {
    }

    static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** The ads are made for the activity they were created with: none can be served to a finishing one. */
    static String checkActivity(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed() ? "activity is finishing: " + activity.getLocalClassName() : null;
    }

    /**
     * A plain ad view tagged with its name: a coloured block naming the ad and its activity that reports clicks, and a
     * button tagged "close" when onClose is given.
     */
    static FrameLayout adView(Activity activity, String name, int color,
                              View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(activity);
        root.setTag(name);
        root.setBackgroundColor(color);
        root.setOnClickListener(onClick);
        TextView label = new TextView(activity);
        label.setText(name + " for " + activity.getLocalClassName());
        label.setTextColor(Color.WHITE);
        root.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        if (onClose != null) {
            TextView close = new TextView(activity);
            close.setText("×");
            close.setTag("close");
            close.setOnClickListener(onClose);
            root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return root;
    }
}
