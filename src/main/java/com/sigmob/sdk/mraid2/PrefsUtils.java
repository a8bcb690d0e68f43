/*
 * Every call opens the same private file by name through prefs(). Writes use apply(), so a later
 * read in this process sees the change before it reaches disk.
 */
package com.sigmob.sdk.mraid2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The persistent store behind KeyValueStore type 1: one SharedPreferences file holding String
 * values.
 */
class PrefsUtils {

    private static final String FILE_NAME = "mraid2_key_value";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A missing key answers defaultValue. */
    static Object get(Context context, String key, Object defaultValue) {
        Object value = prefs(context).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    static void put(Context context, String key, Object value) {
        // Any value is stored as its String.valueOf text; example: put(ctx, "n", 5) stores "5", so
        // get returns the String "5", not 5.
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    static Map<String, ?> getAll(Context context) {
        return prefs(context).getAll();
    }
}
