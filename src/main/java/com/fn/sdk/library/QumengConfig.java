package com.fn.sdk.library;

/**
 * Fixed metadata of the Qumeng channel (F31): the SDK's name and package, its manager class
 * relative to that package, the version and the channel id.
 */
public class QumengConfig {

    public static String getPackageName() {
        return "com.qumeng.advlib";
    }

    public static String getManagerClassName() {
        return "api.AiClkAdManager";
    }

    public static String getSdkName() {
        return "qumeng";
    }

    public static String getVersion() {
        return "3.410.10";
    }

    public static String getChannel() {
        return "31";
    }
}
