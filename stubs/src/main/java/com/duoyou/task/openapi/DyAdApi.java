// Stand-in for the Duoyou task SDK (com.duoyou.task.openapi), not the real SDK.
package com.duoyou.task.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Keeps the app id and key it was initialised with; each jump opens the task page as an ACTION_JUMP intent
 * naming the page and its ids. A jump before init, or with an empty user id, is logged and opens nothing.
 */
public class DyAdApi {
    public static final String ACTION_JUMP = "com.duoyou.task.openapi.JUMP";
    private static final DyAdApi api = new DyAdApi();
    private String appId;
    private String appKey;
    private int titleBarColor;

    public static DyAdApi getDyAdApi() {
        return api;
    }

    public void init(Context context, String appId, String appKey, String platform, boolean debug) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** The colour resource id of the task pages' title bar. */
    public void setTitleBarColor(int colorResId) {
        titleBarColor = colorResId;
    }

    public void jumpAdDetail(Activity activity, String advertId, String userId) {
        jump(activity, "detail", userId, advertId);
    }

    public void jumpAdList(Activity activity, String userId, int type) {
        jump(activity, "list", userId, String.valueOf(type));
    }

    public void jumpMine(Activity activity, String userId) {
        jump(activity, "mine", userId, null);
    }

    private void jump(Activity activity, String page, String userId, String arg) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId)) {
            Log.w("DyAdApi", "jump " + page + ": not initialised or no user id");
            return;
        }
        activity.startActivity(new Intent(ACTION_JUMP).putExtra("page", page).putExtra("appId", appId)
                .putExtra("userId", userId).putExtra("arg", arg).putExtra("titleBarColor", titleBarColor));
    }
}
