package com.privetro.jy_flssdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.privetro.jy_flssdk.listener.JYFLSEventListener;
import com.privetro.jy_flssdk.listener.JYFLSInitListener;
import com.privetro.jy_flssdk.mainclass.JYFLSWebViewActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The welfare page SDK: initSDK keeps the app key, startFLSWithUid opens the welfare page (the setting
 * fls_page_url with the app key and uid) and eventListener keeps the sink of the page's events.
 */
public class JYFLSManager {
    public static final String SDK_VERSION = "1.0.0";
    public static final int CODE_OK = 0;
    public static final int CODE_NO_APP_KEY = 1;
    public static final int CODE_NOT_INITIALISED = 2;
    public static final int CODE_NO_UID = 3;

    private static JYFLSManager instance;
    private Context context;
    private String appKey;
    /** The page's event sink; h5CallAppShare calls it. */
    public JYFLSEventListener eventListener;

    public static synchronized JYFLSManager getInstance() {
        if (instance == null) {
            instance = new JYFLSManager();
        }
        return instance;
    }

    public void initSDK(String appKey, boolean debug, Context context, JYFLSInitListener listener) {
        this.context = context.getApplicationContext();
        if (TextUtils.isEmpty(appKey)) {
            listener.getInitStatus(CODE_NO_APP_KEY, "appKey为空", new HashMap<>());
            return;
        }
        this.appKey = appKey;
        listener.getInitStatus(CODE_OK, "初始化成功", new HashMap<>());
    }

    public void startFLSWithUid(String uid, JYFLSEventListener listener) {
        HashMap<String, String> data = new HashMap<>();
        if (appKey == null) {
            listener.eventListener(CODE_NOT_INITIALISED, "SDK未初始化", data);
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            listener.eventListener(CODE_NO_UID, "uid为空", data);
            return;
        }
        String url = Uri.parse(context.getString(R.string.fls_page_url)).buildUpon()
                .appendQueryParameter("appKey", appKey).appendQueryParameter("uid", uid).build().toString();
        Intent intent = new Intent(context, JYFLSWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", context.getString(R.string.fls_title));
        intent.putExtra("titleColor", "0");
        intent.putExtra("themeColor", context.getResources().getColor(R.color.fls_themeColor));
        intent.putExtra("themeColorHex", "ff6a00");
        intent.putExtra("sdkVersion", SDK_VERSION);
        context.startActivity(intent);
        data.put("url", url);
        listener.eventListener(CODE_OK, "启动成功", data);
    }

    public void eventListener(JYFLSEventListener listener) {
        eventListener = listener;
    }

    /**
     * Device facts as a JSON string, escaped to sit in a single-quoted script string: it holds no quote
     * and the page reads back the exact JSON text.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            String imei = "";
            try {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (RuntimeException e) {
                // no READ_PHONE_STATE, or not readable on this Android version
            }
            info.put("imei", imei == null ? "" : imei);
            info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info.toString().replace("\\", "\\\\").replace("'", "\\u0027");
    }
}
