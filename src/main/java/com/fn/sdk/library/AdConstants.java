/*
 * Holds fixed string values for the ad layer: an SDK version, the package prefix that reflective
 * class paths are built from, and two event codes that return the same value.
 */
package com.fn.sdk.library;

public class AdConstants {
    public static String getSdkVersion() {
        return "1.0.0";
    }

    public static String getSdkPackage() {
        return "pro.dxys.ad";
    }

    /**
     * 已拉取广告事件ID
     *
     * @return eventCode
     */
    public static String getLoadedEventCode() {
        return "22";
    }

    /**
     * 请求成功后广告已取得事件ID
     *
     * @return eventCode
     */
    public static String getReadyEventCode() {
        return "22";
    }

}
