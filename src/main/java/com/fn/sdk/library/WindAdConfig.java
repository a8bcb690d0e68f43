/*
 * Returns fixed string settings for a channel through static getters: a platform code, a protocol
 * version, a package name, a version name and a cache name.
 */
package com.fn.sdk.library;

public class WindAdConfig {

    public static String getPlatformCode() {
        return "2";
    }

    public static String getProtocolVersion() {
        return "2";
    }

    public static String getChannelPackage() {
        return "com.sigmob.windad";
    }

    public static String getVersionName() {
        return "3.1.0";
    }

    public static String getCacheName() {
        return "sharedAds";
    }

}
