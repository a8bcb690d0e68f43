// Stand-in for the ad SDK of channel F5 (com.fnmobi.mimo): written from this project's calls, not the real SDK.
package com.fnmobi.mimo;

import android.content.Context;
import android.text.TextUtils;

/** The SDK's manager: init records the app id, which every ad load needs. */
public class MimoSdk {

    private static final MimoSdk INSTANCE = new MimoSdk();

    private volatile String appId;

    private MimoSdk() {
    }

    public static MimoSdk getInstance() {
        return INSTANCE;
    }

    /** An empty app id leaves the SDK uninitialised; debug only asks for more logging. */
    public void init(Context context, String appId, boolean debug) {
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
        }
    }

    String getAppId() {
        return appId;
    }
}
