// Stand-in for XQRCode (com.xuexiang.xqrcode): a small working replacement, not the library itself.
package com.xuexiang.xqrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * No camera here: startScan only starts the scan request for a result. Whatever answers it hands its
 * result to the activity's onActivityResult under the same request code.
 */
public class XQRCode {
    /** The scan result's extras: its type (RESULT_SUCCESS or RESULT_FAILED) and the decoded text. */
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_DATA = "result_data";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent("com.xuexiang.xqrcode.action.SCAN"), requestCode);
    }
}
