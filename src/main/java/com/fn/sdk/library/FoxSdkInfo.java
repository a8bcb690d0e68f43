/*
 * Returns fixed Fox channel constants, including the root package name the Fox loaders use to
 * build reflective class names.
 */
package com.fn.sdk.library;

public class FoxSdkInfo {
    public static String getPlatformId() {
        return "26";
    }

    public static String getAppType() {
        return "26";
    }

    public static String getPackageName() {
        return "com.mediamain.android";
    }

    public static String getVersionName() {
        return "1.0";
    }
}
