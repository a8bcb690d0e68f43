/*
 * Turns a reflectively built express ad into a batch of FnDrawData for DrawEventListener.
 * prepareAdApi creates nativeExpressAD with adListener, and showAdApi asks it for adCount views,
 * so prepareAdApi has to run first. onADLoaded wraps each view and records the pair in items. The
 * exposure and click callbacks later read items to give the host the item they concern.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;

import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.strategy.databean.AdBean;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GDT express draw ads (F4). load() builds the NativeExpressAD from the GDT package by reflection,
 * full width; show() requests adCount ads, which reach the listener as FnDrawData items (type 1,
 * positions from 1) when the host still wants them. Exposure and click name the item they concern.
 */
public class GdtDrawAd extends BaseAdLoader2<GdtDrawAd> {
    private final int adCount;
    private final DrawEventListener listener;
    /**
     * Keyed by the view the SDK hands back, because the exposure and click callbacks receive only
     * the view. Entries are never removed, so views from every load stay mapped.
     */
    private final Map<NativeExpressADView, FnDrawData> items = new HashMap<>();
    private NativeExpressAD nativeExpressAD;

    public GdtDrawAd(Activity activity, String sdkName, String channel, String packageName, String sourceKey, AdBean adBean, int adCount, DrawEventListener listener) {
        // No container: the views reach the host inside FnDrawData instead of being placed here.
        super(activity, sdkName, channel, packageName, null, sourceKey, adBean);
        this.adCount = adCount;
        this.listener = listener;
    }

    private final NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> views) {
            adBean.setEventTime(AdConstants.getLoadedEventCode(), System.currentTimeMillis());
            // A rejected result builds no items, so a later exposure or click on those views finds
            // nothing in items.
            if (reporter.isValid(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId())) {
                AdLogger.debug(sdkName, "onADLoaded");
                List<FnDrawData> drawList = new ArrayList<>();
                for (int i = 0; i < views.size(); i++) {
                    FnDrawData drawData = new FnDrawData<>();
                    drawData.setType(1);
                    drawData.setItem(views.get(i));
                    // Positions run from 1 in the SDK's order: three views get 1, 2 and 3.
                    drawData.setPosition(i + 1);
                    items.put(views.get(i), drawData);
                    drawList.add(drawData);
                }
                // An empty views list still reaches the host, as an empty drawList.
                if (listener != null) {
                    listener.onAdLoaded(drawList, adBean);
                }
            }
        }

        @Override
        public void onNoAD(AdError error) {
            reporter.reportError(adBean.getChannelId(), requestId, adBean.getAppId(), adBean.getAdId(), 107, AdErrorBuilder.build(adBean.getChannelName(), adBean.getChannelId(), error.getErrorCode(), error.getErrorMsg()), true, adBean);
            AdLogger.error(sdkName, new AdError2(107, String.format("onNoAD: on ad error, %d, %s", error.getErrorCode(), error.getErrorMsg())));
            adBean.setEventTime("6", System.currentTimeMillis());
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            adBean.setEventTime("2", System.currentTimeMillis());
            if (listener != null) {
                // items.get returns null for a view that was never recorded, and that null is
                // passed on as is.
                listener.onAdExposure(items.get(view), adBean);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            adBean.setEventTime("3", System.currentTimeMillis());
            if (listener != null) {
                listener.onAdClick(items.get(view), adBean);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            // Closing is only logged; the host is not told and the view stays in items.
            AdLogger.debug(sdkName, "onADClosed");
        }
    };

    @Override
    protected boolean prepareAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // The activity serves as the Context and the two -1 values fill the int parameters.
        // adCount is not passed here but to loadAD.
        nativeExpressAD = (NativeExpressAD) findConstructor(packageName + ".ads.nativ.NativeExpressAD", Context.class, int.class, int.class, String.class, NativeExpressAD.NativeExpressADListener.class).newInstance(activity, -1, -1, adBean.getAdId(), adListener);
        return true;
    }

    @Override
    protected void showAdApi() {
        if (listener != null) {
            listener.onAdRequest(adBean);
        }
        // onAdRequest comes before the request for adCount views.
        nativeExpressAD.loadAD(adCount);
    }
}
