/*
 * Supplies fixed metadata for the JPush channel as constant strings: version code, channel id, an
 * init-model package name and a version.
 */
package com.fn.sdk.library;

public class JPushChannelInfo {

    public static String getSdkVersionCode() {
        return "19";
    }

    public static String getChannelId() {
        return "19";
    }

    public static String getPackageName() {
        return "com.fn.sdk.sdk.initmodel.push.model.jpush";
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }
}
