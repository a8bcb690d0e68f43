// Stand-in for the Tencent GDT ad SDK (com.qq.e): written from this project's calls, not the real SDK.
package com.qq.e.comm.managers.status;

/** The SDK's own facts. */
public class SDKStatus {

    private static final String VERSION = "4.575.1445";

    public static String getIntegrationSDKVersion() {
        return VERSION;
    }
}
