/*
 * Supplies fixed metadata for one ad channel as constant strings: a version code, a channel id, an
 * SDK package, a version, and the names of an API class and an init method.
 */
package com.fn.sdk.library;

public class AnyThinkChannelInfo {

    public static String getSdkVersionCode() {
        return "10";
    }

    public static String getChannelId() {
        return "10";
    }

    public static String getPackageName() {
        return "com.anythink.core";
    }

    public static String getSdkVersion() {
        return "5.7.54";
    }

    public static String getApiClassName() {
        return "api.ATSDK";
    }

    public static String getInitMethodName() {
        return "init";
    }
}
