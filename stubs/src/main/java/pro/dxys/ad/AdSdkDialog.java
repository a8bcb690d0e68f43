// Stand-in for the AdSdk ad SDK (pro.dxys.ad), not the real SDK.
package pro.dxys.ad;

import android.app.Activity;
import android.app.Dialog;

import pro.dxys.ad.listener.OnAdSdkDialogListener;

/**
 * load() answers on the main looper; show() opens a dialog holding a plain ad view tagged "AdSdk dialog": a click on
 * it reports a click, its "close" button (or any other dismissal) closes the ad. A loaded ad is shown once.
 */
public class AdSdkDialog {
    private final Activity activity;
    private final OnAdSdkDialogListener listener;
    private boolean loaded;

    public AdSdkDialog(Activity activity, OnAdSdkDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void load() {
        AdSdkStandIn.post(() -> {
            String error = AdSdkStandIn.checkActivity(activity);
            loaded = error == null;
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onLoaded();
            }
        }, 0);
    }

    public void show() {
        if (!loaded) {
            listener.onError("ad is not loaded");
            return;
        }
        loaded = false;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(AdSdkStandIn.adView(activity, "AdSdk dialog", 0xFFD81B60,
                v -> listener.onAdClick(), v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
    }
}
