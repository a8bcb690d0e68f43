// Stand-in for the JPush (cn.jpush) push SDK: the members this project calls, nothing more.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/** Push start-up: it logs what it does under the tag "JPush"; detail lines only in debug mode. */
public final class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean debugMode = true;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i(TAG, "debug mode " + (debug ? "on" : "off"));
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init for package " + context.getPackageName());
        }
        Log.i(TAG, "init with " + context.getClass().getName());
    }
}
