package com.fn.sdk.library;

/**
 * Fixed metadata of the Pangle (TT) SDK: its ids, package and version, and the names of its config
 * builder and SDK entry class relative to that package.
 */
public class PangleConfig {
    public static String getPlatformId() {
        return "7";
    }

    public static String getChannelId() {
        return "7";
    }

    public static String getPackageName() {
        return "com.bytedance.sdk.openadsdk";
    }

    public static String getSdkVersion() {
        return "3.9.0.5";
    }

    public static String getConfigBuilderClass() {
        return "TTAdConfig$Builder";
    }

    public static String getSdkClass() {
        return "TTAdSdk";
    }
}
