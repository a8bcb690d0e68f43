// Stand-in for the FoxADX ad SDK (com.mediamain.android): the splash holder type and its load listener.
package com.mediamain.android.adx.view.splash;

import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.response.BidResponse;

public interface FoxADXSplashHolder {

    interface LoadAdListener {
        void servingSuccessResponse(BidResponse bidResponse);

        void onError(int code, String msg);

        void onAdGetSuccess(FoxADXSplashAd ad);

        void onAdCacheSuccess(FoxADXADBean bean);

        void onAdCacheCancel(FoxADXADBean bean);

        void onAdCacheFail(FoxADXADBean bean);

        void onAdCacheEnd(FoxADXADBean bean);
    }
}
