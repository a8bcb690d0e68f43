// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): loads express feed ads for an ad id.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {
    /** Ads in one answered feed request. */
    private static final int PAGE_SIZE = 3;
    private final Context context;
    private final String adId;

    public BaiduNativeManager(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    /** Answers on the main looper with a page of ads made from the ad id, or onNoAd for an empty or malformed id. */
    public void loadExpressAd(RequestParameters params, ExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adId == null || !adId.matches("[A-Za-z0-9]+")) {
                listener.onNoAd(40001, "invalid ad id: " + adId);
                return;
            }
            List<ExpressResponse> ads = new ArrayList<>();
            for (int i = 1; i <= PAGE_SIZE; i++) {
                ads.add(new ExpressResponse(context, adId + "-" + i));
            }
            listener.onNativeLoad(ads);
        });
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNoAd(int code, String message);

        void onNativeFail(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
