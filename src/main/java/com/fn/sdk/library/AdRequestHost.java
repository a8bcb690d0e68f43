package com.fn.sdk.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.strategy.databean.AdBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The host of one ad request: it runs the slot's channel items in order, moves to the next on an
 * error from the current one, and hands the last error to the app when none is left.
 */
public class AdRequestHost implements AdCallbackHost {
    private static final String TAG = AdRequestHost.class.getSimpleName();
    public static final int CODE_NOT_INITIALISED = 102;
    public static final int CODE_NO_AD = 104;

    public interface ErrorListener {
        void onError(int code, String message, String srcId);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final ViewGroup container;
    private final List<AdBean> beans;
    private final AdConfig config;
    private final AdListener listener;
    private final ErrorListener errorListener;
    private int index = -1;
    private volatile String scene;
    private int lastCode = CODE_NO_AD;
    private String lastMessage = "no ad for this slot";
    private String lastSrcId = "";

    public AdRequestHost(Activity activity, ViewGroup container, List<AdBean> beans, AdConfig config,
                         AdListener listener, ErrorListener errorListener) {
        this.activity = activity;
        this.container = container;
        this.beans = beans;
        this.config = config;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * Once the SDK's init has finished, runs the items of the slot on the main thread; before a
     * successful init the request ends in CODE_NOT_INITIALISED. userId is who a reward goes to.
     */
    public static void request(Activity activity, ViewGroup container, String slotId, String userId, AdConfig config,
                               AdListener listener, ErrorListener errorListener) {
        FnAdSDK.whenInitDone(() -> {
            List<ChannelDataBean> channels = FnAdSDK.getChannels();
            if (channels == null) {
                errorListener.onError(CODE_NOT_INITIALISED, FnAdSDK.getInitError(), slotId);
                return;
            }
            List<AdBean> beans = new ArrayList<>();
            for (ChannelDataBean channel : channels) {
                if (slotId != null && slotId.equals(channel.getAdsId())) {
                    AdBean adBean = toAdBean(channel);
                    adBean.setUserId(userId);
                    beans.add(adBean);
                }
            }
            new AdRequestHost(activity, container, beans, config, listener, errorListener).start();
        });
    }

    public static AdBean toAdBean(ChannelDataBean channel) {
        return new AdBean(channel.getChannelNumber(), channel.thirdChannel, channel.getThirdAppid(),
                channel.getThirdAdsId(), channel.getThirdAppKey());
    }

    public void start() {
        next();
    }

    private void next() {
        index++;
        if (index >= beans.size()) {
            scene = null;
            errorListener.onError(lastCode, lastMessage, lastSrcId);
            return;
        }
        scene = UUID.randomUUID().toString();
        launch(beans.get(index), scene);
    }

    /** Starts one item; FnMessageAd runs its own loader instead of a channel. */
    protected void launch(AdBean adBean, String scene) {
        new AdChannelLauncher(this, scene, activity, container, adBean, config, listener).start();
    }

    private boolean isCurrent(String sourceKey) {
        String current = scene;
        return current != null && current.equals(sourceKey);
    }

    @Override
    public void reportError(String channelId, String sourceKey, String appId, String adId, int code,
                            String errorJson, boolean flag, AdBean bean) {
        AdLogger.debug(TAG, String.format("channel %s error %d %s", channelId, code, errorJson));
        if (!isCurrent(sourceKey)) {
            return;
        }
        scene = null;
        lastCode = code;
        lastSrcId = adId;
        try {
            lastMessage = new JSONObject(errorJson).optString("message", errorJson);
        } catch (JSONException e) {
            lastMessage = errorJson;
        }
        mainHandler.post(this::next);
    }

    @Override
    public boolean isValid(String channelId, String sourceKey, String appId, String adId) {
        return isCurrent(sourceKey);
    }

    @Override
    public boolean isRequestValid(String channelId, String sourceKey, String appId, String adId) {
        return isCurrent(sourceKey);
    }

    /** A preloaded ad is ready: show it if its item is still the current one. */
    @Override
    public void reportEvent(AdResultProvider source, AdStatus.AdEventKind kind, long value, String channelId,
                            String sourceKey, String appId, String adId) {
        if (kind == AdStatus.AdEventKind.IS_READ && isCurrent(sourceKey)) {
            source.getResult();
        }
    }

    /** A single bidder wins at its own price. */
    @Override
    public void onBidPrice(int ecpm, String sourceKey, AdBean bean, AdBiddingBase loader) {
        loader.onBidResult(isCurrent(sourceKey), ecpm, ecpm);
    }

    @Override
    public AdConfig getConfig() {
        return config;
    }
}
