package com.fn.sdk.strategy.databean;

import java.util.HashMap;
import java.util.Map;

/**
 * One channel's share of an ad request: which channel serves it, with which of that channel's app
 * and ad ids, plus the event times the loaders stamp while it runs.
 */
public class AdBean {
    private final String channelId;
    private final String channelName;
    private final String appId;
    private final String adId;
    private final String appKey;
    private final Map<String, Long> eventTimes = new HashMap<>();
    private String sdkVersion;
    private boolean preload;
    private String cpuChannelId = "";
    private long timeout;
    private String userId;
    private String mediaExtra;
    private String fontSize = "";
    private int screenOrientation;
    /** Baidu content pages in dark mode. */
    public boolean darkMode;

    public AdBean(String channelId, String channelName, String appId, String adId, String appKey) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.appId = appId;
        this.adId = adId;
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdId() {
        return adId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** A later call for the same key replaces the earlier time. */
    public synchronized void setEventTime(String key, long timeMillis) {
        eventTimes.put(key, timeMillis);
    }

    public synchronized Long getEventTime(String key) {
        return eventTimes.get(key);
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /** True: the loaded ad is kept and shown only when the host asks for it. */
    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public String getCpuChannelId() {
        return cpuChannelId;
    }

    public void setCpuChannelId(String cpuChannelId) {
        this.cpuChannelId = cpuChannelId;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public void setMediaExtra(String mediaExtra) {
        this.mediaExtra = mediaExtra;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /** 2 asks for landscape. */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
