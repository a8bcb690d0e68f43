/*
 * Holds one channel's configuration strings and a third-party count; fromSdkItem fills them field
 * by field from an init response item.
 */
package com.fn.sdk.library;

import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;

public class ChannelDataBean {
    /**
     * Fields are package-private. appId, thirdUrl, thirdChannel and thirdNum have setters but no
     * getters here, so other code in this package reads them directly or sees them only through
     * toString.
     */
    String appId;
    String adsId;
    String thirdUrl;
    String channelNumber;
    String thirdChannel;
    /**
     * Primitive, so it reads 0 until setThirdNum is called.
     */
    int thirdNum;
    String thirdAppKey;
    String thirdSecret;
    String thirdAdsId;
    String thirdAppid;
    /**
     * fromSdkItem never sets this, so beans built there keep null until setRequestId is called.
     */
    String requestId;

    public String getThirdAppid() {
        return thirdAppid;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setThirdUrl(String thirdUrl) {
        this.thirdUrl = thirdUrl;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setThirdChannel(String thirdChannel) {
        this.thirdChannel = thirdChannel;
    }

    public void setThirdNum(int thirdNum) {
        this.thirdNum = thirdNum;
    }

    public String getThirdAppKey() {
        return thirdAppKey;
    }

    public void setThirdAppKey(String thirdAppKey) {
        this.thirdAppKey = thirdAppKey;
    }

    public String getThirdSecret() {
        return thirdSecret;
    }

    public void setThirdSecret(String thirdSecret) {
        this.thirdSecret = thirdSecret;
    }

    public String getThirdAdsId() {
        return thirdAdsId;
    }

    public void setThirdAdsId(String thirdAdsId) {
        this.thirdAdsId = thirdAdsId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    /**
     * Prints every field. A null string shows inside the quotes, e.g. appId='null', and thirdNum
     * prints without quotes, e.g. thirdNum=0.
     */
    @Override
    public String toString() {
        return "ChannelDataBean{" +
                "appId='" + appId + '\'' +
                ", adsId='" + adsId + '\'' +
                ", thirdUrl='" + thirdUrl + '\'' +
                ", channelNumber='" + channelNumber + '\'' +
                ", thirdChannel='" + thirdChannel + '\'' +
                ", thirdNum=" + thirdNum +
                ", thirdAppKey='" + thirdAppKey + '\'' +
                ", thirdSecret='" + thirdSecret + '\'' +
                ", thirdAdsId='" + thirdAdsId + '\'' +
                ", thirdAppid='" + thirdAppid + '\'' +
                ", requestId='" + requestId + '\'' +
                '}';
    }

    /**
     * Copies each ItemInitSdk value across as is, with no null or empty checks, so a value missing
     * from the response stays null in the bean. getAds_id maps onto adsId and getThirdAppId onto
     * thirdAppid.
     */
    public static ChannelDataBean fromSdkItem(InitRequestResponse.ItemInitSdk itemInitSdk) {
        ChannelDataBean channelDataBean = new ChannelDataBean();
        channelDataBean.setAppId(itemInitSdk.getAppId());
        channelDataBean.setChannelNumber(itemInitSdk.getChannelNumber());
        channelDataBean.setThirdAppKey(itemInitSdk.getThirdAppKey());
        channelDataBean.setThirdChannel(itemInitSdk.getThirdChannel());
        channelDataBean.setThirdSecret(itemInitSdk.getThirdSecret());
        channelDataBean.setThirdNum(itemInitSdk.getThirdNum());
        channelDataBean.setThirdUrl(itemInitSdk.getThirdUrl());
        channelDataBean.setThirdAppid(itemInitSdk.getThirdAppId());
        channelDataBean.setThirdAdsId(itemInitSdk.getThirdAdsId());
        channelDataBean.setThirdAdsId(itemInitSdk.getThirdAdsId());
        channelDataBean.setAdsId(itemInitSdk.getAds_id());
        return channelDataBean;
    }
}
