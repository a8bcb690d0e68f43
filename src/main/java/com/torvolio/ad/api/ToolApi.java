/*
 * Offers the web page general device and app utilities through DSBridge: saving a Base64 image,
 * reading the MAC address, device ID and app version, opening URLs and other apps, key/value
 * storage, a Wi-Fi proxy check, an installed-package check, QR scanning and an upgrade check. Many
 * methods cast the bridge argument straight to JSONObject and read fields with optString, so a
 * missing field arrives as an empty string. Work that touches the UI or starts activities is
 * posted with runOnUiThread. Replies go out as JSON strings, either directly through
 * setProgressData or through the getMsg/getMsgObject helpers inherited from BaseApi. QR scanning
 * is split in two: qrScan only saves its handler in scanHandle and starts the scanner, so the scan
 * result has to be delivered from outside that method.
 */
package com.torvolio.ad.api;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torvolio.ad.core.BaseApi;
import com.torvolio.ad.util.CommonUtil;
import com.torvolio.ad.util.OsUtil;
import com.torvolio.ad.util.imagesave.ImageSave;
import com.tencent.bugly.beta.Beta;
import com.xuexiang.xqrcode.XQRCode;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class ToolApi extends BaseApi {
    private static final String TAG = ToolApi.class.getName();
    private DWebView mWebView;
    private Activity activity;
    private static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_QR_SCAN = 10001;
    /**
     * Holds the handler of the latest qrScan call. Each call overwrites it, so only the newest
     * scan request can still be answered.
     */
    public CompletionHandler<String> scanHandle;

    public ToolApi(DWebView mWebView, Activity activity) {
        super(activity);
        this.mWebView = mWebView;
        this.activity = activity;
    }

    @JavascriptInterface
    public void saveImageBase64(Object obj, CompletionHandler<String> handler) {
        JSONObject jsonObject = (JSONObject) obj;
        // A missing image field becomes an empty string and is handed to ImageSave unchanged.
        String image = jsonObject.optString("image");
        ImageSave save = new ImageSave();
        // ImageSave reports through three callbacks, and each is forwarded as its own progress
        // message tagged with an event field. The page can therefore receive onBegin followed by
        // onSuccess with the saved path, or by onError with a message.
        save.imageBase64DownLoad(activity, image, new ImageSave.OnImageLoadListener() {
            @Override
            public void onBegin() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "onBegin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.setProgressData(jsonObject.toString());
            }

            @Override
            public void onSuccess(String path) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "onSuccess");
                    jsonObject.put("path", path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.setProgressData(jsonObject.toString());
            }

            @Override
            public void onError(String message) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "onError");
                    jsonObject.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.setProgressData(jsonObject.toString());
            }
        });
    }

    @JavascriptInterface
    public void getMac(Object obj, CompletionHandler<String> handler) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The reply is {"mac": value}, with whatever OsUtil.getMac returns.
            jsonObject.put("mac", OsUtil.getMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonObject.toString());
    }

    @JavascriptInterface
    public void getDeviceId(Object obj, CompletionHandler<String> handler) {
        // The ID arrives later as msg.obj of a Message from OsUtil. Returning false from this
        // Handler.Callback leaves the message unconsumed, so the handler's own handleMessage still
        // sees it.
        OsUtil.getDeviceId(activity.getApplication(), msg -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id",msg.obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.setProgressData(jsonObject.toString());
            return false;
        });
    }

    @JavascriptInterface
    public void qrScan(Object obj, CompletionHandler<String> scanHandle) {
        this.scanHandle = scanHandle;
        // The scanner is started with REQUEST_QR_SCAN as the request code; the saved scanHandle is
        // what the result must be sent through.
        XQRCode.startScan(activity,REQUEST_QR_SCAN);
    }

    @JavascriptInterface
    public void getVersion(Object obj, CompletionHandler<String> handler) {

        // Runs on the UI thread. If the package lookup fails, the reply keeps versionCode 0 and an
        // empty versionName. The TreeMap sorts keys, so versionCode comes before versionName.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PackageManager manager = activity.getPackageManager();
                int code = 0;
                String name = "";
                try {
                    PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);

                    code = info.versionCode;
                    name = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Map<String, Object> map = new TreeMap<>();
                map.put("versionCode", code);
                map.put("versionName", name);
                getMsgObject(map, handler);
            }
        });
    }

    @JavascriptInterface
    public void openUrl(Object obj, CompletionHandler<String> handler) {
        JSONObject jsonObject = (JSONObject) obj;
        String url = jsonObject.optString("url");
        // An empty or missing url returns before any intent is built.
        if (TextUtils.isEmpty(url)) return;

        activity.runOnUiThread(() -> {
            try {
                // An implicit VIEW intent in the browsable category. Clearing component and
                // selector leaves resolution to matching activities only. Any exception, such as
                // no activity able to open the link, is sent back under msg.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent); //启动浏览器
            } catch (Exception e) {
                Map<String, String> map = new TreeMap<>();
                map.put("msg", e.getMessage());
                getMsg(map, handler);
            }
        });
    }

    @JavascriptInterface
    public void SaveInfo(Object obj, CompletionHandler<String> handler) {
        JSONObject jsonObject = (JSONObject) obj;
        String key = jsonObject.optString("key");
        String value = jsonObject.optString("value");

        activity.runOnUiThread(() -> {
            boolean flag = true;
            String name = "";
            int type = 0;
            // Key and value are checked after trimming, and the literal text "null" (what
            // optString yields for a JSON null) counts as empty. For example, with both fields
            // empty, name becomes "key不能为空value不能为空" and code is "0".
            String k = key.trim();
            if (k == null || "".equals(k) || "null".equals(k)) {
                name += "key不能为空";
                flag = false;
            } else {
                name = "保存成功";
            }

            String v = value.trim();
            if (v == null || "".equals(v) || "null".equals(v)) {
                name += "value不能为空";
                flag = false;
            }

            // Storage runs only when both checks pass. The untrimmed key and value are passed to
            // CommonUtil.SaveInfo, and a false result turns the reply into code "0" with "保存失败";
            // success gives code "1" with "保存成功".
            if (flag) {
                flag = CommonUtil.SaveInfo(activity, key, value);
                if (!flag) name = "保存失败";
            }
            type = flag ? 1 : 0;
            Map<String, String> map = new TreeMap<>();
            map.put("code", String.valueOf(type));
            map.put("name", name);
            getMsg(map, handler);
        });
    }

    @JavascriptInterface
    public void ReadInfo(Object obj, CompletionHandler<String> handler) {
        JSONObject jsonObject = (JSONObject) obj;
        String key = jsonObject.optString("key");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String name = "";
                int type = 0;
                // Same key check as SaveInfo. A valid key gives code "1" with the stored value
                // (read with the untrimmed key) as name. An invalid key gives code "0" and
                // "key不能为空".
                String k = key.trim();
                if (k == null || "".equals(k) || "null".equals(k)) {
                    name += "key不能为空";
                } else {
                    type = 1;
                }
                if (type != 0) {
                    name = CommonUtil.ReadInfo(activity, key);
                }

                Map<String, String> map = new TreeMap<>();
                map.put("code", String.valueOf(type));
                map.put("name", name);
                getMsg(map, handler);
            }
        });
    }


    /**
     * 获取权限
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //检查是否有该权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);  //开始申请相机权限
            } else {
                Log.i("MainActivity", "已经获取了权限");
            }
        } else {
            Log.i("MainActivity", "这个说明系统版本在6.0之下，不需要动态获取权限。");
        }

    }

    /**
     * 应用更新
     */
    @JavascriptInterface
    public void appUpgrade(Object obj, CompletionHandler<String> handler) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. The flags mark the check as user-triggered and not
                // silent, as Bugly's checkUpgrade(isManual, isSilence) defines them.
                Beta.checkUpgrade(true, false);
            }
        });
    }


    @JavascriptInterface
    public void emulatorCheck(Object obj, CompletionHandler<String> handler) {

    }

    @JavascriptInterface
    public void proxyCheck(Object obj, CompletionHandler<String> handler) {
        // A detected Wi-Fi proxy gives code 1 with a warning to switch networks; no proxy gives
        // code 0 with "未使用代理".
        boolean proxy = OsUtil.isWifiProxy(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            if (proxy) {
                jsonObject.put("message", "禁止代理网络使用，请更换网络");
                jsonObject.put("code", 1);
            } else {
                jsonObject.put("message", "未使用代理");
                jsonObject.put("code", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonObject.toString());
    }

    /**
     * 判断本地是否安装了目标APP
     */
    @JavascriptInterface
    public void checkPackage(Object obj, CompletionHandler<String> handler) {
        JSONObject jsonObject = (JSONObject) obj;
        String packageName = jsonObject.optString("package");
        // The package lookup runs on the calling bridge thread. Only the reply, {"installed":true}
        // or {"installed":false}, is posted to the UI thread.
        boolean installed = checkInstalled(packageName);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new TreeMap<>();
                map.put("installed", installed);
                getMsgObject(map, handler);
            }
        });
    }


    /**
     * 检测是否安装APP
     */
    private boolean checkInstalled(String packageName) {
        // An empty name gives false without a lookup. getPackageInfo throws for an unknown
        // package, and any exception is read as not installed.
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            PackageManager manager = activity.getPackageManager();
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public void startApp(Object object, CompletionHandler<String> handler) {
        JSONObject params = null;
        // A null argument becomes an empty object, so the missing scheme fails through the
        // JSONException branch and its message is sent back.
        if (object != null) {
            params = (JSONObject) object;
        } else {
            params = new JSONObject();
        }
        try {
            String scheme = (String) params.get("scheme");
            Uri uri = Uri.parse(scheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // complete() is sent before startActivity, so the page is told of success once the
            // intent is built, before the other app opens.
            handler.complete();
            activity.startActivity(intent);
        } catch (JSONException | ActivityNotFoundException e) {
            handler.setProgressData(e.getMessage());
        }


    }

    /**
     * 检查支付宝是否已安装
     */
    private boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        return componentName != null;
    }
}
