/*
 * Builds a four-key JSON string; AdRequestHost reads its "message" key back as the text the app
 * receives.
 */
package com.fn.sdk.library;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the error JSON an adapter hands to reportError. */
public class AdErrorBuilder {

    public static String build(String label, String channelId, int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("channelName", label);
            json.put("channelId", channelId);
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            // With literal keys, a put here does not fail, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
