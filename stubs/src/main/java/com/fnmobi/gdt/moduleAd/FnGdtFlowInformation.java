// Stand-in for the fnmobi GDT wrapper SDK (com.fnmobi.gdt): written from this project's calls, not the real SDK.
package com.fnmobi.gdt.moduleAd;

import android.app.Activity;
import android.content.Context;

import com.fnmobi.gdt.listener.FnNativeExpressADListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * GDT express feed ads reached through the GDT package the caller names: init() builds the loader
 * there for the size {width, height} in dp, exec() requests adCount ads.
 */
public class FnGdtFlowInformation {

    public static final int ERROR_NOT_INIT = 4002;

    private final Activity activity;
    private final String sdkPackage;
    private final String adId;
    private final int adCount;
    private final int[] adSize;
    private final FnNativeExpressADListener listener;
    private NativeExpressAD ad;

    public FnGdtFlowInformation(Activity activity, String sdkPackage, String adId, int adCount, int[] adSize, FnNativeExpressADListener listener) {
        this.activity = activity;
        this.sdkPackage = sdkPackage;
        this.adId = adId;
        this.adCount = adCount;
        this.adSize = adSize;
        this.listener = listener;
    }

    public void init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        // GDT's own express-ad listener also reports render success and failure after a view's
        // render(), but this stub passes on only five callbacks, so listener never gets
        // onRenderSuccess, onRenderFail, onADLeftApplication or the overlay calls.
        ad = (NativeExpressAD) Class.forName(sdkPackage + ".ads.nativ.NativeExpressAD")
                .getConstructor(Context.class, int.class, int.class, String.class, NativeExpressAD.NativeExpressADListener.class)
                .newInstance(activity, adSize[0], adSize[1], adId, new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> views) {
                        listener.onADLoaded(views);
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        listener.onNoAD(error.getErrorCode(), error.getErrorMsg());
                    }

                    @Override
                    public void onADExposure(NativeExpressADView view) {
                        listener.onADExposure(view);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView view) {
                        listener.onADClicked(view);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView view) {
                        listener.onADClosed(view);
                    }
                });
    }

    public void exec() {
        listener.onRequest();
        if (ad == null) {
            listener.onNoAD(ERROR_NOT_INIT, "no GDT loader: init() was not called or failed");
        } else {
            ad.loadAD(adCount);
        }
    }
}
