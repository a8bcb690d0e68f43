/*
 * Supplies fixed metadata for one channel as constant strings: version code, channel id, package
 * name and version.
 */
package com.fn.sdk.library;

public class TtChannelInfo {

    public static String getSdkVersionCode() {
        return "20";
    }

    public static String getChannelId() {
        return "20";
    }

    public static String getPackageName() {
        return "com.tt.qt";
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }
}
