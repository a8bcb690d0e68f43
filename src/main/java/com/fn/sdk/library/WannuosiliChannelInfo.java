/*
 * Returns fixed descriptors for this channel: id and code "15", the SDK package name and the SDK
 * version, each a constant string.
 */
package com.fn.sdk.library;

public class WannuosiliChannelInfo {
    //动态获取渠道标识
    public static String getChannelId() {
        return "15";
    }

    //动态获取渠道标识
    public static String getChannelCode() {
        return "15";
    }

    //动态获取渠道SDK适配库软件包
    public static String getSdkPackageName() {
        return "com.wannuosili.sdk";
    }

    //动态获取渠道SDK最新版本
    public static String getSdkVersion() {
        return "2.4.1";
    }
}
