/*
 * Holds fixed identifiers for the channel SDK: the package name that the adapters use to build
 * reflective class names, version strings, and a display name.
 */
package com.fn.sdk.library;

public class OctopusChannelInfo {
    /**
     * 获取api的版本号。
     * */
    public static String apiVersion() {
        return "29";
    }

    /**
     * 获取SDK的版本号。
     * */
    public static String sdkVersion() {
        return "1.0";
    }

    /**
     * 获取SDK的包名。
     * */
    public static String packageName() {
        return "com.octopus.group";
    }

    /**
     * 获取SDK的构建版本
     * */
    public static String buildVersion() {
        return "29";
    }

    public static String channelName() { return "OctopusGroup";}

}
