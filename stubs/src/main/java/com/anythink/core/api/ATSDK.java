// Stand-in for the AnyThink (com.anythink) ad SDK: the members this project calls, nothing more.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public final class ATSDK {
    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            Log.e("anythink", "init: app id and app key are required");
        } else {
            Log.i("anythink", "init " + appId + " for " + context.getPackageName());
        }
    }
}
