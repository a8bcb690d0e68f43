/*
 * Returns fixed descriptors for the cloud code channel: id and code "13", the SDK package name and
 * the SDK version, each a constant string.
 */
package com.fn.sdk.library;

public class CloudCodeChannelInfo {
    //动态获取渠道标识
    public static String getChannelId() {
        return "13";
    }

    //动态获取渠道标识
    public static String getChannelCode() {
        return "13";
    }

    //动态获取渠道SDK适配库软件包
    public static String getSdkPackageName() {
        return "com.alibaba.sdk.android.cloudcode";
    }

    //动态获取渠道SDK最新版本
    public static String getSdkVersion() {
        return "1.0.5";
    }
}
