package com.fn.sdk.library;

/**
 * Fixed metadata of channel F5: its SDK's package, the manager class in it (with a static
 * getInstance() and init(Context, String appId, boolean)), the version, log tag and channel id.
 */
public class F5Config {

    public static String getPackageName() {
        return "com.fnmobi.mimo";
    }

    public static String getManagerClassName() {
        return "MimoSdk";
    }

    public static String getVersion() {
        return "5.3.1";
    }

    public static String getSdkName() {
        return "mimo";
    }

    public static String getChannel() {
        return "5";
    }
}
