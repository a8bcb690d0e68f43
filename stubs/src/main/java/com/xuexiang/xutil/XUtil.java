// Stand-in for XUtil (com.xuexiang.xutil): a small working replacement, not the library itself.
package com.xuexiang.xutil;

import android.content.Context;

/** Holds the application context for the utilities that are called without one. */
public class XUtil {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
