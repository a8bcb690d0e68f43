/*
 * Keeps the page's strings in the private preferences file page_info. SaveInfo writes with
 * commit(), which blocks until the write finishes and returns whether it succeeded.
 */
package com.torvolio.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 文件描述：页面保存的键值（SaveInfo / ReadInfo）
 */
public class CommonUtil {
    private static final String PREFS = "page_info";

    public static boolean SaveInfo(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.edit().putString(key, value).commit();
    }

    /** Returns "" for a key never saved. */
    public static String ReadInfo(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
