// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): written from this project's calls, not the real SDK.
package com.kwad.sdk.api;

/** Entry point of the SDK; the adapters reach the load manager by reflection. */
public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
