package com.fn.sdk.library;

import com.fn.sdk.strategy.databean.AdBean;

/**
 * The strategy side of a channel request: adapters report errors, ask whether a result is still
 * wanted, say that a preloaded ad is ready, bid, and read the request's config through it.
 */
public interface AdCallback2 {
    void reportError(String channelId, String sourceKey, String appId, String adId,
                     int code, String errorJson, boolean flag, AdBean bean);

    boolean isValid(String channelId, String sourceKey, String appId, String adId);

    boolean isRequestValid(String channelId, String sourceKey, String appId, String adId);

    void reportEvent(AdResultProvider source, AdStatus.AdEventKind kind, long value,
                     String channelId, String sourceKey, String appId, String adId);

    void onBidPrice(int ecpm, String sourceKey, AdBean bean, AdBiddingBase loader);

    AdConfig getConfig();
}
