// Stand-in for the AdSdk ad SDK (pro.dxys.ad), not the real SDK.
package pro.dxys.ad.listener;

public interface OnAdSdkRewardListener {
    void onAdLoad();

    void onVideoCached();

    void onAdShow();

    void onVideoComplete();

    void onReward();

    void onAdClose(boolean isComplete);

    void onAdClick();

    void onError(String message);
}
