// Stand-in for the fnmobi GDT wrapper SDK (com.fnmobi.gdt): written from this project's calls, not the real SDK.
package com.fnmobi.gdt.moduleAd;

import android.app.Activity;

import com.fnmobi.gdt.listener.FnUnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;

/**
 * A GDT interstitial reached through the GDT package the caller names: init() builds it there,
 * exec() requests it, show() shows it. unifiedInterstitialAD is set once the ad is received.
 */
public class FnGdtInterstitialAd {

    public UnifiedInterstitialAD unifiedInterstitialAD;

    private final Activity activity;
    private final String sdkPackage;
    private final String adId;
    private final FnUnifiedInterstitialADListener listener;
    private UnifiedInterstitialAD ad;

    public FnGdtInterstitialAd(Activity activity, String sdkPackage, String adId, FnUnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.sdkPackage = sdkPackage;
        this.adId = adId;
        this.listener = listener;
    }

    public void init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        ad = (UnifiedInterstitialAD) Class.forName(sdkPackage + ".ads.interstitial2.UnifiedInterstitialAD")
                .getConstructor(Activity.class, String.class, UnifiedInterstitialADListener.class)
                .newInstance(activity, adId, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        unifiedInterstitialAD = ad;
                        listener.onADReceive();
                    }

                    @Override
                    public void onVideoCached() {
                        listener.onVideoCached();
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        listener.onNoAD(error.getErrorCode(), error.getErrorMsg());
                    }

                    @Override
                    public void onADOpened() {
                        listener.onADOpened();
                    }

                    @Override
                    public void onADExposure() {
                        listener.onADExposure();
                    }

                    @Override
                    public void onADClicked() {
                        listener.onADClicked();
                    }

                    @Override
                    public void onADLeftApplication() {
                        listener.onADLeftApplication();
                    }

                    @Override
                    public void onADClosed() {
                        listener.onADClosed();
                    }

                    @Override
                    public void onRenderSuccess() {
                        listener.onRenderSuccess();
                    }

                    @Override
                    public void onRenderFail() {
                        listener.onRenderFail();
                    }
                });
    }

    public void exec() {
        listener.onRequest();
        if (ad == null) {
            listener.adApiError();
        } else {
            ad.loadAD();
        }
    }

    public void show() {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.show(activity);
        }
    }
}
