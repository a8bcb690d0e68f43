// Stand-in for the FoxADX ad SDK (com.mediamain.android): a served tab-screen ad. openActivity opens the SDK's own
// full-screen page, which here has no view: it reports the page loaded and the exposure on the main looper.
package com.mediamain.android.adx.view.tabscreen;

import android.os.Handler;
import android.os.Looper;

import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.base.FoxADXConstant;
import com.mediamain.android.view.bean.MessageData;

public class FoxADXTabScreenAd {

    private final FoxADXADBean bean;
    private LoadAdInteractionListener listener;

    FoxADXTabScreenAd(int slotId) {
        this.bean = new FoxADXADBean(slotId);
    }

    public int getECPM() {
        return bean.getEcpm();
    }

    public FoxADXADBean getFoxADXADBean() {
        return bean;
    }

    public void setWinPrice(String sdkName, int price, FoxADXConstant.CURRENCY currency) {
        // The win notice goes to the SDK's server, which the stand-in does not have.
    }

    public void setLoadAdInteractionListener(LoadAdInteractionListener listener) {
        this.listener = listener;
    }

    public void openActivity(final FoxADXADBean adBean) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adBean != bean) {
                    listener.onAdLoadFailed();
                    return;
                }
                listener.onAdLoadSuccess();
                listener.onAdExposure();
            }
        });
    }

    public interface LoadAdInteractionListener {
        void onAdLoadFailed();

        void onAdLoadSuccess();

        void onAdClick();

        void onAdExposure();

        void onAdCloseClick();

        void onAdActivityClose(String msg);

        void onAdMessage(MessageData messageData);
    }
}
