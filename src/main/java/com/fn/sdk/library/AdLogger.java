package com.fn.sdk.library;

import android.util.Log;

/** The ad library's log, through android.util.Log. */
public class AdLogger {
    private static final String TAG = "FnAdSDK";

    public static void error(String tag, AdError2 error) {
        Log.e(tag, String.valueOf(error));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /** Where no tag is at hand; the flag says whether the error came from the ad request itself. */
    public static void reportError(AdError2 error, boolean flag) {
        Log.e(TAG, error + (flag ? " (request)" : ""));
    }

    public static void logInitError(AdError2 error) {
        Log.e(TAG, "init " + error);
    }
}
