/*
 * Static getters that return fixed values: the channel ids, the SDK package and version, and the
 * binary name of the SDK's nested config builder class.
 */
package com.fn.sdk.library;

/**
 * Ad channel package configuration information
 */
public class FnMobiConfig {
    public static String getSdkChannelId(){
        return "17";
    }
    public static String getAdChannelId(){
        return "17";
    }
    public static String getSdkPackage(){
        return "com.fnmobi.sdk";
    }
    public static String getSdkVersion(){
        return "5.0.1";
    }

    public static String getConfigBuilderName(){
        return "com.fnmobi.sdk.FnMobiConf$Builder";
    }

}
