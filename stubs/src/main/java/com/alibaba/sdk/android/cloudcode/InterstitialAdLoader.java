// Stand-in for the Alibaba CloudCode (com.alibaba.sdk.android.cloudcode) ad SDK: the members this project calls, nothing more.
package com.alibaba.sdk.android.cloudcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Interstitial ads: loadAd() answers on the main looper; show() opens a plain ad view over the activity with a
 * close mark. A click on the ad reports a click, the close mark closes it.
 */
public class InterstitialAdLoader {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdSlot slot;
    private AdLoadListener loadListener;
    private AdInteractListener interactListener;
    private boolean ready;

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void setAdSlot(AdSlot slot) {
        this.slot = slot;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdInteractListener(AdInteractListener listener) {
        interactListener = listener;
    }

    /**
     * loadAd here only checks the slot type and id pattern locally and requests nothing over the
     * network, unlike the real SDK, which fetches the ad from its servers.
     */
    public void loadAd() {
        final AdSlot request = slot;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (request == null || request.slotType != AdSlotType.INTERSTITIAL) {
                    loadListener.loadFail("40001", "no interstitial slot set");
                } else if (request.slotId == null || !request.slotId.matches("[0-9A-Za-z_]+")) {
                    loadListener.loadFail("40002", "invalid slot id: " + request.slotId);
                } else {
                    ready = true;
                    loadListener.loadSuccess();
                }
            }
        });
    }

    public boolean isReadyToShow() {
        return ready;
    }

    public void show() {
        if (!ready || !(context instanceof Activity)) {
            return;
        }
        ready = false;
        final FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(0xFF000000 | slot.slotId.hashCode() & 0xFFFFFF);
        TextView label = new TextView(context);
        label.setText("CloudCode interstitial " + slot.slotId);
        label.setTextColor(Color.WHITE);
        view.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
                if (interactListener != null) {
                    interactListener.onClosed();
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactListener != null) {
                    interactListener.onClicked();
                }
            }
        });
        ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        if (interactListener != null) {
            interactListener.onShowed();
        }
    }

    public interface AdInteractListener {
        void onShowed();

        void onClicked();

        void onClosed();

        void onAction(int action, int position);
    }
}
