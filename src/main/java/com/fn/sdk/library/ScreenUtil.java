package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in dp. */
public class ScreenUtil {

    /** The screen width in dp. */
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    /** The screen height in dp. */
    public static float getScreenHeightDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
