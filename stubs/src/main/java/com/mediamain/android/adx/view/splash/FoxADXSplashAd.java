// Stand-in for the FoxADX ad SDK (com.mediamain.android): a served splash, with its view and interaction listener.
package com.mediamain.android.adx.view.splash;

import android.app.ActivityThread;
import android.view.View;

import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.view.bean.MessageData;

public class FoxADXSplashAd {

    private final FoxADXADBean bean;
    private FoxADXShView view;

    FoxADXSplashAd(int slotId) {
        this.bean = new FoxADXADBean(slotId);
    }

    public int getECPM() {
        return bean.getEcpm();
    }

    /** The SDK keeps the application it runs in; its views are made with it. */
    public View getView() {
        if (view == null) {
            view = new FoxADXShView(ActivityThread.currentApplication(), bean);
        }
        return view;
    }

    public FoxADXADBean getFoxADXADBean() {
        return bean;
    }

    public interface LoadAdInteractionListener {
        void onAdLoadFailed();

        void onAdLoadSuccess();

        void onAdClick();

        void onAdExposure();

        void onAdTimeOut();

        void onAdJumpClick();

        void onAdActivityClose(String msg);

        void onAdMessage(MessageData messageData);
    }
}
