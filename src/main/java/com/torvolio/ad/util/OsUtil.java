package com.torvolio.ad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 文件描述：系统信息（代理、MAC、设备号）和提示框
 */
public class OsUtil {

    /** True when an HTTP proxy is set for this process (host and port). */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && TextUtils.isDigitsOnly(port);
    }

    public static void alertShow(String message, Activity activity) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    /**
     * The hardware address of wlan0, else of the first other interface that has one; "" when none is
     * readable.
     */
    public static String getMac() {
        String mac = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                if (address == null || address.length == 0 || ni.isLoopback()) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02X", b));
                }
                if ("wlan0".equals(ni.getName())) return sb.toString();
                if (mac.isEmpty()) mac = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /** Delivers the device id (ANDROID_ID, "" when unset) in Message.obj, later, on the main thread. */
    public static void getDeviceId(Context context, Handler.Callback callback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper(), callback).obtainMessage(0, id == null ? "" : id).sendToTarget();
    }
}
