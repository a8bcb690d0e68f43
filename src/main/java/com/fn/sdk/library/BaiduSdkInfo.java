/*
 * Returns fixed strings for the Baidu ad SDK: version values, its API package, and the binary
 * names of nested Builder classes that the CPU and express loaders pass to reflective lookups.
 */
package com.fn.sdk.library;

/**
 * @description 百度SDK版本及类名信息
 */
public class BaiduSdkInfo {
    public static String getVersionCode() {
        return "16";
    }

    public static String getBuildCode() {
        return "16";
    }

    /**
     * @return 百度SDK的API包名
     */
    public static String getApiPackage() {
        // BaiduCpuAd appends "CpuAdView" to this to name the class it constructs.
        return "com.baidu.mobads.sdk.api";
    }

    /**
     * @descriptin 获取百度SDK版本号
     */
    public static String getSdkVersion() {
        return "9.16";
    }

    /**
     * 广告配置类的Builder名
     *
     * @return
     */
    public static String getAdConfigBuilderClass() {
        return "com.baidu.mobads.sdk.api.BDAdConfig$Builder";
    }

    /**
     * 请求参数类的Builder名
     *
     * @return
     */
    public static String getRequestParamsBuilderClass() {
        // The $ separates a nested class in a binary name, the form that reflective lookup by name
        // expects.
        return "com.baidu.mobads.sdk.api.RequestParameters$Builder";
    }

    /**
     * Cpu请求参数类的Builder名
     *
     * @return
     */
    public static String getCpuRequestParamBuilderClass() {
        return "com.baidu.mobads.sdk.api.CPUWebAdRequestParam$Builder";
    }
}
