// Stand-in for the Wannuosili (com.wannuosili.sdk) ad SDK: the members this project calls, nothing more.
package com.wannuosili.sdk;

public final class WNAdSdk {
    private static final WNAdManager MANAGER = new WNAdManager();

    private WNAdSdk() {
    }

    public static WNAdManager getAdManager() {
        return MANAGER;
    }
}
