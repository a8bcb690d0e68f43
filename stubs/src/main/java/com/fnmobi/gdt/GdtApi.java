// Stand-in for the fnmobi GDT wrapper SDK (com.fnmobi.gdt): written from this project's calls, not the real SDK.
package com.fnmobi.gdt;

import android.content.Context;
import android.text.TextUtils;

/** Entry to the GDT wrapper: init records the application context and the GDT app id. */
public class GdtApi {

    private static final GdtApi INSTANCE = new GdtApi();

    private Context context;
    private String appId;

    private GdtApi() {
    }

    public static GdtApi getInstance() {
        return INSTANCE;
    }

    /** False when the app id is empty: the call is then ignored. */
    public synchronized boolean init(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        this.context = context.getApplicationContext();
        this.appId = appId;
        return true;
    }
}
