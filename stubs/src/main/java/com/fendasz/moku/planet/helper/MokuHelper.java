// Stand-in for the Moku task SDK (com.fendasz.moku), not the real SDK.
package com.fendasz.moku.planet.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.exception.MokuException;

/** startSdk opens the task wall as an ACTION_START intent carrying the options' ids. */
public class MokuHelper {
    public static final String ACTION_START = "com.fendasz.moku.planet.START";
    private static final String[] REQUIRED = {"appId", "appSecret", "userId"};

    /** The stand-in needs no permission of its own. */
    public static void requestPermissions(Activity activity) {
    }

    public static void startSdk(Context context, MokuOptions options) throws MokuException {
        Intent intent = new Intent(ACTION_START).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String key : REQUIRED) {
            if (TextUtils.isEmpty(options.getString(key))) {
                throw new MokuException(key + " is empty");
            }
            intent.putExtra(key, options.getString(key));
        }
        intent.putExtra("oaid", options.getString("oaid"));
        intent.putExtra("titleText", options.getString("titleText"));
        context.startActivity(intent);
    }
}
