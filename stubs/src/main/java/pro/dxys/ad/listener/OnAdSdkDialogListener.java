// Stand-in for the AdSdk ad SDK (pro.dxys.ad), not the real SDK.
package pro.dxys.ad.listener;

public interface OnAdSdkDialogListener {
    void onLoaded();

    void onAdClose();

    void onAdShow();

    void onAdClick();

    void onError(String message);
}
