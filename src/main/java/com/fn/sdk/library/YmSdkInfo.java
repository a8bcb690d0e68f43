/*
 * Fixed channel metadata: two version strings, the SDK version, the SDK package name and the
 * loader class name YmConfig, each returned as a constant.
 */
package com.fn.sdk.library;

public class YmSdkInfo {


    public static String getVersionCode() {
        return "27";
    }

    public static String getChannelVersion() {
        return "27";
    }


    public static String getPackageName() {


        return "com.iBookStar.views";
    }

    public static String getSdkVersion() {
        return "1.0";
    }

    public static String getLoaderName() {
        return "YmConfig";
    }


}
