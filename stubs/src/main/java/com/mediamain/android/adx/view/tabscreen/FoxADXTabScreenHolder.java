// Stand-in for the FoxADX ad SDK (com.mediamain.android): the tab-screen holder type and its load listener.
package com.mediamain.android.adx.view.tabscreen;

import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.response.BidResponse;

public interface FoxADXTabScreenHolder {

    interface LoadAdListener {
        void servingSuccessResponse(BidResponse bidResponse);

        void onError(int code, String msg);

        void onAdGetSuccess(FoxADXTabScreenAd ad);

        void onAdCacheSuccess(FoxADXADBean bean);

        void onAdCacheCancel(FoxADXADBean bean);

        void onAdCacheFail(FoxADXADBean bean);

        void onAdCacheEnd(FoxADXADBean bean);
    }
}
