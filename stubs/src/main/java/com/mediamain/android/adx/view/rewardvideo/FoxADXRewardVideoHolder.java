// Stand-in for the FoxADX ad SDK (com.mediamain.android): the reward video holder type and its load listener.
package com.mediamain.android.adx.view.rewardvideo;

import com.mediamain.android.adx.base.FoxADXADBean;
import com.mediamain.android.adx.response.BidResponse;

public interface FoxADXRewardVideoHolder {

    interface LoadAdListener {
        void servingSuccessResponse(BidResponse bidResponse);

        void onError(int code, String msg);

        void onAdGetSuccess(FoxADXRewardVideoAd ad);

        void onAdCacheSuccess(FoxADXADBean bean);

        void onAdCacheCancel(String msg);

        void onAdCacheFail(String msg);

        void onAdCacheEnd(String msg);
    }
}
