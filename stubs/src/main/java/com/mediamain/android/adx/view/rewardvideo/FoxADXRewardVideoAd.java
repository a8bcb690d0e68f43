// Stand-in for the FoxADX ad SDK (com.mediamain.android): a served reward video. openActivity opens the SDK's own
// player page, which here has no view: the video plays through on the main looper (loaded, exposure, reward,
// close).
package com.mediamain.android.adx.view.rewardvideo;

import android.os.Handler;
import android.os.Looper;

import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.base.FoxADXConstant;
import com.mediamain.android.view.bean.MessageData;

public class FoxADXRewardVideoAd {

    /** How long the video plays before the reward, in milliseconds. */
    public static final long PLAY_MILLIS = 1000;

    private final FoxADXADBean bean;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadVideoAdInteractionListener listener;

    FoxADXRewardVideoAd(int slotId) {
        this.bean = new FoxADXADBean(slotId);
    }

    public FoxADXADBean getFoxADXADBean() {
        return bean;
    }

    public int getECPM() {
        return bean.getEcpm();
    }

    public void setWinPrice(String sdkName, int price, FoxADXConstant.CURRENCY currency) {
        // The win notice goes to the SDK's server, which the stand-in does not have.
    }

    public void setLoadVideoAdInteractionListener(LoadVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void openActivity(final FoxADXADBean adBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adBean != bean) {
                    listener.onAdLoadFailed();
                    return;
                }
                listener.onAdLoadSuccess();
                listener.onAdExposure();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdReward(true);
                        listener.onAdCloseClick();
                        listener.onAdActivityClose("video finished");
                    }
                }, PLAY_MILLIS);
            }
        });
    }

    public interface LoadVideoAdInteractionListener {
        void onAdLoadFailed();

        void onAdLoadSuccess();

        void onAdClick();

        void onAdExposure();

        void onAdTimeOut();

        void onAdJumpClick();

        void onAdReward(boolean verified);

        void onAdCloseClick();

        void onAdActivityClose(String msg);

        void onAdMessage(MessageData messageData);
    }
}
