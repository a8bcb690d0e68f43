/*
 * Hosts a full-screen WebView page and lets the page's script drive several native reward-ad,
 * task-wall and voice-ad SDKs through a JavaScript bridge. onCreate reads identity and style
 * extras, styles the system bars, wires the views and WebView clients in initViews, and then
 * checks runtime permissions. The page URL is loaded from the intent only after that check passes
 * or after the permission result arrives. Page script calls JsBridge methods, which start SDK work
 * and report each outcome back by loading "javascript:" URLs such as rewardAdListener('code','1')
 * on the UI thread. File-chooser callbacks from the WebView wait in fields until onActivityResult
 * hands the picked URIs back.
 */
package com.privetro.jy_flssdk.mainclass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.duoyou.task.openapi.DyAdApi;
import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.entity.StyleConfig;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.fn.sdk.FnAdSDK;
import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.fn.sdk.config.FnConfig;
import com.privetro.jy_flssdk.JYFLSManager;
import com.privetro.jy_flssdk.R;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.bean.VoiceConfig;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import support.common.util.MessageHelper;
import support.common.util.SettingsHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fields are filled in two passes. onCreate reads uuid, uuidType and titleColor before the views
 * exist. loadIntentExtras then fills title, colors, version and URL once initViews has bound the
 * views and configured the WebView.
 */
public class JYFLSWebViewActivity extends Activity {

    private JYFLSWebView webView;
    private ProgressBar progressBar;
    private ImageView backImage;
    private TextView titleText;
    public String title;
    public String sdkVersion;
    public String titleColor;
    /**
     * ARGB int applied to both title-bar layouts. It is set only when the "themeColor" extra is
     * present; otherwise the bars keep whatever background the layout gives them.
     */
    public int themeColor;
    /**
     * Hex color text handed back unchanged to the page by getThemeColor and getBridgeInfo. It
     * stays null when the extra is absent, and org.json's put then leaves the "themeColor" key out
     * of the reply.
     */
    public String themeColorHex;
    /**
     * Page address taken from the "url" extra in loadIntentExtras and loaded into the WebView
     * there; the refresh gesture later reloads whatever page is current, not this value.
     */
    public String url;
    private RelativeLayout titleBarLayout;
    private LinearLayout titleBarLinearLayout;
    private JYFLSSwipeRefreshLayout swipeRefreshLayout;
    private ImageView closeImage;


    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Single-URI callback registered by the legacy openFileChooser overloads through
     * setUploadCallback; onActivityResult answers it with the picked URI, or with null on cancel.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Multi-URI callback registered by onShowFileChooser. The WebView expects one onReceiveValue
     * per chooser, so both the cancel path and handleFileResult null this field right after
     * answering it.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    private boolean fileChooserPending;
    private static final int fileChooserRequestCode = 36865;
    /**
     * Shared with JsBridge through getLogTag so bridge logs carry the same tag as the activity.
     */
    private static String logTag = "JYFLSWebViewActivity";

    /**
     * Device identifier and its kind, read from the launching extras in onCreate. openMoku
     * forwards uuid as "oaid" only when uuidType equals "1".
     */
    private String uuid;
    private String uuidType;

    /**
     * checkPermissions tests these three together: one missing grant requests all of them.
     * onRequestPermissionsResult shows an explanation only for a write-storage or phone-state
     * denial; a read-storage denial passes silently.
     */
    private String[] permissions =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
            };


    /**
     * Turns a picker result into the URI array that the multi-file callback expects. A ClipData
     * with several items wins, for example three picked images give an array of three. A bare data
     * string is used only when no ClipData exists, and a null intent yields null, which the
     * WebView treats as no selection.
     */
    private void handleFileResult(Intent intent) {
        Uri[] result = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // ACTION_PICK with EXTRA_ALLOW_MULTIPLE returns its choices in ClipData, so this is
            // checked first; each item's URI lands at the same index.
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }
            if (dataString != null && result == null)
                result = new Uri[] { Uri.parse(dataString) };
        }
        // Reached only from onActivityResult after it has checked uploadCallbackArray is non-null.
        // Clearing the field afterwards lets the WebView open the next chooser.
        uploadCallbackArray.onReceiveValue(result);
        uploadCallbackArray = null;
    }




    /**
     * Answers the request made in checkPermissions. For the first denied write-storage or
     * phone-state permission it shows one explanatory dialog, and then it always goes on to load
     * the page. A grant is therefore never a condition for loading.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        // grantResults is index-aligned with permissions, so grantResults[i] is
                        // the outcome for permissions[i]. The break stops after one dialog, so two
                        // denials still show only the write-storage or phone-state message that
                        // comes first in the array.
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // 如果没有授予该权限，就去提示用户请求
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("我们需要内存卡存储权限，如果不开启，部分功能将无法使用！")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SettingsHelper.openAppSettings(getApplicationContext(), getApplication().getPackageName());
                                        }
                                    })
                                    .show();
                            break;
                        }
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // 如果没有授予该权限，就去提示用户请求
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SettingsHelper.openAppSettings(getApplicationContext(), getApplication().getPackageName());
                                        }
                                    })
                                    .show();
                            break;
                        }

                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


        // Runs after the loop and after any caught exception, so the page loads whether the user
        // granted, denied or dismissed the request.
        loadIntentExtras();
    }


    /**
     * Applies every WebView setting this page relies on and registers the bridge. JavaScript must
     * be on, or the page could not reach the "flssdk" object at all.
     */
    private void configureWebView(WebView view) {
        WebSettings webSettings = view.getSettings();
        //页面需要与Javascript交互
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("UTF-8");
        // Ignores the HTTP cache, so every load, including a pull-to-refresh reload, fetches fresh
        // content from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport together with overview mode makes a page with a viewport meta tag size
        // itself to the device width, and zooms out any other page to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true); //图片资源
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true); //缓存文件
        // Pins text scaling at 100 percent so the system font-size setting does not reflow the
        // page layout.
        webSettings.setTextZoom(100);
        webSettings.setBlockNetworkImage(false); //网络资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an https page may not pull in http resources; such requests are
            // blocked rather than loaded.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Exposes JsBridge to page script as window.flssdk. The same name must be passed to
        // removeJavascriptInterface in onDestroy.
        view.addJavascriptInterface(new JsBridge(),"flssdk");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This switch is static and process-wide on API 19 and above, so it turns on remote
            // inspection for every WebView in the app, not just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Builds the screen in a fixed order. Window flags and the no-title feature come before
     * setContentView, then the extras that initViews reads, then the views, and last the
     * permission check, which can trigger the page load. Moving checkPermissions ahead of
     * initViews would let loadIntentExtras touch views that are still null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = getWindow();

        // On API 19 and above each branch below adds FLAG_TRANSLUCENT_STATUS again; only below
        // that level does the status bar stay non-translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // requestWindowFeature must be called before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jy_webview);

        MokuHelper.requestPermissions(this);

        // The launching intent is expected to carry an extras bundle; each individual key is read
        // only if present.
        Bundle getBundle =  getIntent().getExtras();
        if (getBundle.containsKey("uuid")){
            this.uuid = getBundle.getString("uuid");
        }
        if (getBundle.containsKey("uuidType")){
            this.uuidType = getBundle.getString("uuidType");
        }

        if (getBundle.containsKey("titleColor")){
            this.titleColor = getBundle.getString("titleColor");
            Log.d(logTag,"titleColor = " + this.titleColor);
            // "0" selects the white title style. Any other value, such as "1", also adds
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark status-bar icons, and initViews pairs it
            // with the black back arrow and black title.
            if (this.titleColor.equals("0")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    View decorView = window.getDecorView();
                    // The layout flags let content draw behind the status and navigation bars
                    // while both stay visible.
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    decorView.setSystemUiVisibility(option);

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // A transparent navigation bar lets the WebView content show through beneath
                    // it.
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    View decorView = window.getDecorView();
                    // Same layout as the white style, plus the light-status-bar flag, which takes
                    // effect from API 23 and asks for dark icons on a light title bar.
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(option);

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }
            }
        }
        else {
            // A missing titleColor gets exactly the same window treatment as "0", matching the
            // white style that initViews picks when the field is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(option);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);

            }
        }

        // initViews reads this.titleColor, so the extras above must be parsed first.
        // checkPermissions may call loadIntentExtras at once, which needs the views initViews
        // binds.
        initViews();
        checkPermissions();

    }

    /**
     * Loads the page at once when all three permissions are already granted. Otherwise it asks for
     * all of them with request code 0 and leaves the load to onRequestPermissionsResult. An
     * exception is only printed, and then neither path runs.
     */
    private void checkPermissions() {


        try {
            boolean needPermissions = false;
            //需要判断是否动态申请内存卡权限
            for (int i = 0; i < permissions.length; i++) {
                // One missing grant is enough; the loop stops at the first and requests the whole
                // array again.
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions = true;
                    break;
                }
            }

            if (needPermissions) {
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                loadIntentExtras();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens a system chooser for openable image content under its own request code and marks
     * fileChooserPending.
     */
    private void openFileChooseProcess() {
        Log.d("JY", "openFileChooseProcess 2 ");
        fileChooserPending = true;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Choose"), fileChooserRequestCode);
    }

    /**
     * Reads the display extras and loads the page. It must run after initViews, because it writes
     * into titleText, both title-bar layouts and webView. A later onReceivedTitle may replace the
     * title set here with the page's own title.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        // Logs the URL before storing it, so a missing "url" extra shows up here first.
        Log.d(logTag, intent.getStringExtra("url"));
        this.url = intent.getStringExtra("url");

        Bundle getBundle = intent.getExtras();
        if (getBundle.containsKey("title")) {
            this.title = getBundle.getString("title");
            this.titleText.setText(this.title);
        }
        // titleColor was already read in onCreate, and the icons and text color were chosen from
        // that value; updating it here does not restyle the bar.
        if (getBundle.containsKey("titleColor")){
            this.titleColor = getBundle.getString("titleColor");
        }
        if (getBundle.containsKey("themeColor")) {
            // getInt returns this key's int value. The same color goes to both title-bar
            // containers so the outer and inner bar look like one surface.
            this.themeColor = getBundle.getInt("themeColor");
            this.titleBarLinearLayout.setBackgroundColor(this.themeColor);
            this.titleBarLayout.setBackgroundColor(this.themeColor);
        }
        if (getBundle.containsKey("themeColorHex")) {
            this.themeColorHex = getBundle.getString("themeColorHex");
        }
        if (getBundle.containsKey("sdkVersion")) {
            this.sdkVersion = getBundle.getString("sdkVersion");
        }
        // The only place the initial page load starts; every later navigation comes from the page
        // itself, history buttons or the refresh gesture.
        webView.loadUrl(this.url);
    }

    /**
     * Methods callable from page script as flssdk.name(...). The WebView invokes them on its own
     * background thread, not the UI thread, which is why every reply goes through webView.post or
     * runOnUiThread before touching the WebView.
     */
    public class JsBridge{
        @JavascriptInterface
        public void TestCall(String value){
            Log.d(JYFLSWebViewActivity.getLogTag(),value);
            MessageHelper.showText(getApplicationContext(),value);
        }

        @JavascriptInterface
        public void showRewardAd(String value){
            Log.d(logTag,"showRewardAd = " + value);
            WindAds ads = WindAds.sharedAds();
            ads.startWithOptions(JYFLSWebViewActivity.this, new WindAdOptions("YOUR_APP_ID","YOUR_APP_KEY",false));

            WindRewardAdRequest windRewardAdRequest = new WindRewardAdRequest("YOUR_PLACEMENT_ID", "10086", null);
            WindRewardedVideoAd rewardedVideoAd = new WindRewardedVideoAd(JYFLSWebViewActivity.this,windRewardAdRequest);
            rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
                public void onVideoAdClicked(String s) {
                    Log.d(logTag,"onVideoAdClicked = " + s);
                    // The page receives javascript:rewardAdListener('400','1'); the second
                    // argument is the same "1" in every report this bridge sends.
                    String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "400", "1");
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }

                public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                    Log.d(logTag,"onVideoAdClosed = " + s);
                    String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "500", "1");
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }

                public void onVideoAdLoadError(WindAdError windAdError, String s) {
                    Log.d(logTag,"onVideoAdLoadError = " + s);
                    String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }

                public void onVideoAdLoadSuccess(String s) {
                    Log.d(logTag,"onVideoAdLoadSuccess = " + s);
                    // Shows the ad as soon as it loads, so the page's 100 report arrives when
                    // playback is already being requested.
                    rewardedVideoAd.show(JYFLSWebViewActivity.this,null);
                    String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "100", "1");
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }

                public void onVideoAdPlayEnd(String s) {
                    Log.d(logTag,"onVideoAdPlayEnd = " + s);
                    String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "700", "1");
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }

                public void onVideoAdPlayError(WindAdError windAdError, String s) {
                    Log.d(logTag,"onVideoAdPlayError = " + s);
                    String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }

                public void onVideoAdPlayStart(String s) {
                    Log.d(logTag,"onVideoAdPlayStart = " + s);
                    String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "200", "1");
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }

                public void onVideoAdPreLoadFail(String s) {
                    Log.d(logTag,"onVideoAdPreLoadFail = " + s);
                }

                public void onVideoAdPreLoadSuccess(String s) {
                    Log.d(logTag,"onVideoAdPreLoadSuccess = " + s);
                }
            });
            // Only starts loading; everything after this point, including show(), happens inside
            // the listener callbacks above.
            rewardedVideoAd.loadAd();
        }

        @JavascriptInterface
        public void showRewardAdRequest(String channelID, String channelAppKey, String rewardID, String userID){

            Log.d(logTag,"showRewardAdRequest new = " + channelID + "appkey = " + channelAppKey + "uid = " + userID + "；adid=" + rewardID);
            // Only the lower-case prefix is stripped. For example "fn-123" becomes "123", while
            // "FN-123" is passed whole as the app id; mixed case such as "Fn-123" takes the
            // WindAds branch.
            if (channelID.startsWith("FN-") || channelID.startsWith("fn-")) {
                String appID = channelID;
                if (channelID.startsWith("fn-")) {
                    appID = channelID.substring(3);
                }
                Log.d(logTag,"real = " + appID);
                FnConfig config = new FnConfig.Builder()
                        .appId(appID)
                        .test(false)
                        .debug(true)
                        .build();
                // The SDK is initialized on every call with test off and debug on, before each
                // load.
                FnAdSDK.initFnSDK(getApplicationContext(), config);

                FnRewardAd fnRewardAd = new FnRewardAd();
                fnRewardAd.setUserId(userID);
                // Fn codes: onLoaded sends 100, onShow 200, onReward 500 and onError 300.
                // onCached, onExpose, onClick, onClose and onComplete only log.
                fnRewardAd.loadAd(JYFLSWebViewActivity.this, rewardID, new FnRewardAdListener() {
                    @Override
                    public void onLoaded() {

                        Log.d(logTag,"onLoaded");
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "100", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                        // 加载成功
                    }

                    @Override
                    public void onCached() {
                        // 广告素材缓存成功
                        Log.d(logTag,"onCached");
                    }

                    @Override
                    public void onExpose() {
                        // 广告曝光
                        Log.d(logTag,"onExpose");
                    }

                    @Override
                    public void onClick() {
                        // 广告点击
                        Log.d(logTag,"onClick");
                    }

                    @Override
                    public void onShow() {
                        //广告打开
                        Log.d(logTag,"onShow");
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "200", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });

                    }

                    @Override
                    public void onReward(String s) {
                        // 广告奖励
                        Log.d(logTag,"onReward");
                        // In this branch 500 marks the reward itself, whereas the WindAds branches
                        // send 500 when the ad is closed.
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "500", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    @Override
                    public void onClose() {
                        Log.d(logTag,"onVideoAdClosed");
                    }

                    @Override
                    public void onComplete() {
                        Log.d(logTag,"onComplete");
                    }

                    @Override
                    public void onError(int i, String s, String s1) {
                        // 广告异常
                        Log.d(logTag,"Error = " + i + ";" + s + ";" + s1);
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });

                    }
                });




            }else{
                WindAds ads = WindAds.sharedAds();
                // Here the page supplies the app id and key, and the third option is true, unlike
                // the fixed setup in showRewardAd.
                ads.startWithOptions(JYFLSWebViewActivity.this, new WindAdOptions(channelID,channelAppKey,true));

                // rewardID becomes the placement id and userID the user id of the request; the
                // third argument is passed as null.
                WindRewardAdRequest windRewardAdRequest = new WindRewardAdRequest(rewardID, userID, null);
                WindRewardedVideoAd rewardedVideoAd = new WindRewardedVideoAd(JYFLSWebViewActivity.this,windRewardAdRequest);
                rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
                    public void onVideoAdLoadSuccess(String s) {

                        Log.d(logTag,"onVideoAdLoadSuccess = " + s);
                        // Same load-then-show order as showRewardAd: the ad is shown inside the
                        // load callback, and 100 is reported right after.
                        rewardedVideoAd.show(JYFLSWebViewActivity.this,null);
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "100", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public void onVideoAdPreLoadSuccess(String s) {
                        Log.d(logTag,"onVideoAdPreLoadSuccess = " + s);
                    }

                    public void onVideoAdPreLoadFail(String s) {
                        Log.d(logTag,"onVideoAdPreLoadFail = " + s);
                    }

                    public void onVideoAdLoadError(WindAdError windAdError, String s) {
                        Log.d(logTag,"onVideoAdLoadError = " + s);
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public void onVideoAdPlayStart(String s) {
                        Log.d(logTag,"onVideoAdPlayStart = " + s);
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "200", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public void onVideoAdPlayEnd(String s) {
                        Log.d(logTag,"onVideoAdPlayEnd = " + s);
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "700", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public void onVideoAdClicked(String s) {
                        Log.d(logTag,"onVideoAdClicked = " + s);
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "400", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public void onVideoAdPlayError(WindAdError windAdError, String s) {
                        Log.d(logTag,"onVideoAdPlayError = " + s);
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    // Close reports 500. No callback in this listener reads WindRewardInfo, so the
                    // page cannot tell a rewarded close from an early one here.
                    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                        Log.d(logTag,"onVideoAdClosed = " + s);
                        String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "500", "1");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }
                });
                rewardedVideoAd.loadAd();
            }
        }
        //获取SDK版本
        @JavascriptInterface
        public void getVersion(){
            JSONObject responseJson = new JSONObject();
            Log.d(JYFLSWebViewActivity.getLogTag(),"getVersion");
            try {

                responseJson.put("version",sdkVersion);
                String javaScriptString = String.format("javascript:getBridgeInfo('%s')",responseJson.toString());
                JYFLSWebViewActivity.this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                    }
                });
            } catch (Exception  e) {
            }
        }
        //Hybird获取主题色
        @JavascriptInterface
        public void getThemeColor(){

            Log.d(JYFLSWebViewActivity.getLogTag(),"getThemeColor" + themeColorHex);
            JSONObject responseJson = new JSONObject();
            try {
                responseJson.put("themeColor",themeColorHex);
                String javaScriptString = String.format("javascript:getBridgeInfo('%s')",responseJson.toString());
                JYFLSWebViewActivity.this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                    }
                });
            } catch (Exception  e) {
            }
        }
        //获取版本和主题色
        @JavascriptInterface
        public void getBridgeInfo(){

            Log.d(JYFLSWebViewActivity.getLogTag(),"getBridgeInfo ： " + themeColorHex);
            JSONObject responseJson = new JSONObject();
            try {
                responseJson.put("themeColor",themeColorHex);
                responseJson.put("version",sdkVersion);

                Log.d(JYFLSWebViewActivity.getLogTag(),"getBridgeInfo ： " + responseJson.toString());
                String javaScriptString = String.format("javascript:getBridgeInfo('%s')",responseJson.toString());
                JYFLSWebViewActivity.this.webView.post(new Runnable() {
                    @Override
                    public void run() {
                        JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                    }
                });
            } catch (Exception  e) {
            }
        }


        @JavascriptInterface
        public void getDeviceInfo(){
            Log.d(JYFLSWebViewActivity.getLogTag(),"getDeviceInfo = IMEI");
            String deviceInfo = JYFLSManager.getDeviceInfo(getApplicationContext());
            String javaScriptString = String.format("javascript:portDeviceInfo('%s')",deviceInfo);
            JYFLSWebViewActivity.this.webView.post(new Runnable() {
                @Override
                public void run() {
                    JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                }
                });
        }
        //通过ID打开广告详情页
        @JavascriptInterface
        public void gamePlayWithID(String channelID,String channelAppKey, String advertID,String userID){
            Log.d(JYFLSWebViewActivity.getLogTag(),"gamePlayWithID = " + channelID + channelAppKey + advertID + userID);
            if (channelID.length() != 0 && channelAppKey.length() != 0
                    && advertID.length() != 0 && userID.length() != 0) {
                DyAdApi.getDyAdApi().init(getApplicationContext(),channelID, channelAppKey, "Android", true);
                DyAdApi.getDyAdApi().setTitleBarColor(R.color.fls_themeColor);
                DyAdApi.getDyAdApi().jumpAdDetail(JYFLSWebViewActivity.this, advertID, userID);
            }
        }

        @JavascriptInterface
        public void gamePlay(String channelID,String channelAppKey,String userID){
            // Same non-empty check and initialization as gamePlayWithID, but opens the ad list for
            // userID, passing 0 as the list argument.
            if (channelID.length() != 0 && channelAppKey.length() != 0 && userID.length() != 0) {
                DyAdApi.getDyAdApi().init(getApplicationContext(),channelID, channelAppKey, "Android", true);
                DyAdApi.getDyAdApi().setTitleBarColor(R.color.fls_themeColor);
                DyAdApi.getDyAdApi().jumpAdList(JYFLSWebViewActivity.this, userID, 0);
            }
        }

        @JavascriptInterface
        public void gamePlayMine(String channelID,String channelAppKey, String userID){
            // Same non-empty check and initialization again; opens the user's own page in DyAdApi.
            if (channelID.length() != 0 && channelAppKey.length() != 0 && userID.length() != 0) {
                DyAdApi.getDyAdApi().init(getApplicationContext(),channelID, channelAppKey, "Android", true);
                DyAdApi.getDyAdApi().setTitleBarColor(R.color.fls_themeColor);
                DyAdApi.getDyAdApi().jumpMine(JYFLSWebViewActivity.this, userID);
            }
        }

        @JavascriptInterface
        public void h5CallAppShare(String value){
            if(value.length() == 0) {
                MessageHelper.showMessage(getApplicationContext(), "参数传递为空！");
            }
            else{
                MessageHelper.showMessage(getApplicationContext(), "数据获取成功 = " + value);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("data",value);
                JYFLSManager.getInstance().eventListener.eventListener(200, "获取成功",hashMap);
            }

        }

        @JavascriptInterface
        public void shareClick(String url){
            // Opens the given URL in JYFLSWebViewShareActivity with the white title style, a fixed
            // theme color, this page's sdkVersion and interface "gzcm". FLAG_ACTIVITY_NEW_TASK is
            // required because the start comes from the application context, not from an activity.
            Intent intent = new Intent(getApplicationContext(),JYFLSWebViewShareActivity.class);
            Bundle bundle = new Bundle();

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The bundle is new and empty, so this adds no extras; the putExtra calls below supply
            // them all.
            intent.putExtras(bundle);
            intent.putExtra("url", url);
            intent.putExtra("titleColor", "0");
            intent.putExtra("themeColorHex", "ff6a00");
            intent.putExtra("sdkVersion",sdkVersion);
            intent.putExtra("interface","gzcm");
            getApplicationContext().startActivity(intent);
        }

        @JavascriptInterface
        public void enterNovel(String data){
        }
        @JavascriptInterface
        public void enterNLLM_DETAIL(String do20,String id20,String od20,String os20,String ad20){
        }
        @JavascriptInterface
        public void enterNLLM_LIST(String do10,String id10,String od10,String os10){
            Log.d(JYFLSWebViewActivity.getLogTag(),do10+"="+id10+"="+od10+"="+os10);
        }
        @JavascriptInterface
        public void enterNLLM_KZ(String do30,String id30,String od30,String os30){
        }
        @JavascriptInterface
        public void taskCenter(String url){
            Intent intent = new Intent(getApplicationContext(),JYFLSWebViewShareActivity.class);
            Bundle bundle = new Bundle();

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            intent.putExtra("url", url);
            intent.putExtra("titleColor", "0");
            intent.putExtra("themeColorHex", "ff6a00");
            intent.putExtra("sdkVersion",sdkVersion);
            intent.putExtra("interface","dysdk");
            getApplicationContext().startActivity(intent);
        }
        @JavascriptInterface
        public void taskCenterWithID(String url){
            Intent intent = new Intent(getApplicationContext(),JYFLSWebViewShareActivity.class);
            Bundle bundle = new Bundle();

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            intent.putExtra("url", url);
            intent.putExtra("titleColor", "0");
            intent.putExtra("themeColorHex", "ff6a00");
            intent.putExtra("sdkVersion",sdkVersion);
            intent.putExtra("interface","dysdk");
            getApplicationContext().startActivity(intent);
        }

        @JavascriptInterface
        public void openBrowser(String urlAddress){

            // urlAddress 是从h5传过来的地址
            JYFLSWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(urlAddress)) {
                            MessageHelper.showMessage(getApplicationContext(), "传入的地址为空");
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAddress));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            JYFLSWebViewActivity.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        @JavascriptInterface
        public void openMoku(String channelID,String channelAppKey, String userID){
            Log.d(JYFLSWebViewActivity.getLogTag(),"openMK = " + channelID + ";***;" + userID);

            StyleConfig styleConfig = new StyleConfig();
            // 设置标题文字
            styleConfig.setTitleText("福利社");

            //设置原生导航栏颜色
            styleConfig.setTitleColor(getApplicationContext().getResources().getColor(R.color.fls_themeColor));
            //设置原生状态颜色
            styleConfig.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.fls_themeColor));

            //标题栏背景颜色
            styleConfig.setTitleBackColor(getApplicationContext().getResources().getColor(R.color.fls_whiteColor));

            //标题文字颜色
            styleConfig.setTitleTextColor(getApplicationContext().getResources().getColor(R.color.fls_whiteColor));

            //底部tab背景颜色
            styleConfig.setTabBackgroundColor(getApplicationContext().getResources().getColor(R.color.fls_whiteColor));
            //tab选中滑动部分颜色
            styleConfig.setTabIndicatorColor(getApplicationContext().getResources().getColor(R.color.fls_themeColor));
            //tab选中前文字颜色
            styleConfig.setTabTextColor(getApplicationContext().getResources().getColor(R.color.fls_greyColor));

            //tab选中后文字颜色
            styleConfig.setTabSelectedTextColor(getApplicationContext().getResources().getColor(R.color.fls_themeColor));

            // 用户id
            MokuOptions options = new MokuOptions();
            // The keys userId, appId and appSecret carry the three page arguments; every other
            // option below is a fixed string.
            options.putString("userId", userID);
            // 应用id
            options.putString("appId", channelID);
            // 密钥
            options.putString("appSecret", channelAppKey);

            options.putString("titleText", "福利社");

            //设置原生导航栏颜色
            options.putString("titleColor", "#ff6a00");

            //设置原生状态颜色
            options.putString("statusBarColor", "#ff6a00");

            //tab选中滑动部分颜色
            options.putString("tabIndicatorColor", "#ff6a00");

            //标题栏背景颜色
            options.putString("titleBackColor", "#ffffff");

            //标题文字颜色
            options.putString("titleTextColor", "#ffffff");

            //tab选中前文字颜色
            options.putString("tabTextColor", "#c1c1c2");

            //tab选中后文字颜色
            options.putString("tabSelectedTextColor","#ff6a00");

            options.putString("tabBackgroundColor", "#ffffff");


            // "1".equals is null-safe, so a missing uuidType simply takes the no-identifier path.
            if ("1".equals(uuidType)){
                Log.d(JYFLSWebViewActivity.getLogTag(),"start with uuid = " + uuidType + ";"  + uuid);
                options.putString("oaid",uuid);
            }
            else
            {
                Log.d(JYFLSWebViewActivity.getLogTag(),"start with no-uuid = ");
            }

            try {
                // A MokuException is printed and nothing is reported to the page, so the page
                // cannot tell a failed start from a successful one.
                MokuHelper.startSdk(getApplicationContext(), options);
            } catch (MokuException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void speechVoiceInit(String appID, String appSecret){
            VoiceConfig config = new VoiceConfig.Builder()
                    .appId(appID)//APPID
                    .appSecret(appSecret)//APPSecret
                    .debug(true)//是否打印log日志
                    .build();
            SpeechVoiceSdk.init(getApplicationContext(), config);
        }

        @JavascriptInterface
        public void speechVoiceLoad(String userID, String resourceID){
            AdSlot slot = new AdSlot.Builder()
                    .setUserId(userID) //用户id
                    .resourceId(resourceID)//资源位id
                    .build();
            SpeechVoiceSdk.getAdManger().loadVoiceAd(getApplicationContext(), slot, new VoiceAdLoadListener() {//开始加载广告
                public void onAdLoadSuccess(float amount, int position, int type) {//加载广告成功
                    Log.d(JYFLSWebViewActivity.getLogTag(),"speechVoiceLoad onAdLoadSuccess = " + amount + ";"  + position + ";" + type);
                    // For example amount 1.5, position 2 and type 0 give "1.5;2;0".
                    String value = Float.toString(amount) + ";" + Integer.toString(position) + ";" + Integer.toString(type);
                    String javaScriptString = String.format("javascript:speechVoiceLoad('%s','%s')", "100", value);
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }

                public void onAdLoadError(int code, String message) {//加载广告失败
                    Log.d(JYFLSWebViewActivity.getLogTag(),"speechVoiceLoad onAdLoadError = " + code + ";"  + message);
                    // The int code goes through Float.toString, so it gains a decimal: code 1001
                    // with message "timeout" becomes "1001.0;timeout".
                    String value = Float.toString(code) + ";" + message;
                    String javaScriptString = String.format("javascript:speechVoiceLoad('%s','%s')", "200", value);
                    JYFLSWebViewActivity.this.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                        }
                    });
                }
            });

        }

        @JavascriptInterface
        public void speechVoiceShow(){
            Log.d(JYFLSWebViewActivity.getLogTag(),"speechVoiceShow");
            try{
                SpeechVoiceSdk.getAdManger().showVoiceAd(JYFLSWebViewActivity.this, new VoiceAdListener() {//开始展示广告
                    public void onAdShow() {//广告展示
                        Log.d(JYFLSWebViewActivity.getLogTag(),"speechVoiceShow onAdShow");
                        String javaScriptString = String.format("javascript:speechVoiceShow('%s','%s')", "100", "0");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public void onAdError(int error) {//广告展示失败
                        Log.d(JYFLSWebViewActivity.getLogTag(),"speechVoiceShow onAdError ");
                        // %s formats the int error directly, so error 5 arrives as
                        // javascript:speechVoiceShow('200','5').
                        String javaScriptString = String.format("javascript:speechVoiceShow('%s','%s')", "200", error);
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public void onAdClose() {//广告关闭
                        Log.d(JYFLSWebViewActivity.getLogTag(),"speechVoiceShow onAdClose ");
                        String javaScriptString = String.format("javascript:speechVoiceShow('%s','%s')", "300", "0");
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public void onRewardVerify(String rewardName, float rewardAmount, int rewardType) {//激励结束，奖励发放。
                        Log.d(JYFLSWebViewActivity.getLogTag(),"speechVoiceShow onRewardVerify ");
                        // For example a reward named "coin" with amount 10 and type 1 gives
                        // "coin;10.0;1".
                        String value = rewardName + ";" + Float.toString(rewardAmount) + ";" + Integer.toString(rewardType);
                        String javaScriptString = String.format("javascript:speechVoiceShow('%s','%s')", "400", value);
                        JYFLSWebViewActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                JYFLSWebViewActivity.this.webView.loadUrl(javaScriptString);
                            }
                        });
                    }

                    public AdReward getRewardInfo(float popScene, AdReward adReward,int rewardStage) {
                        // Returning null supplies no custom AdReward for any stage.
                        return null;
                    }
                });
            }
            catch(Exception e){
                Log.d(JYFLSWebViewActivity.getLogTag(),e.toString());
            }
        }



    }
    /**
     * Stores the callback on the given activity and returns that same object. The choosers use
     * this and the setter below to register callbacks that onActivityResult later answers.
     */
    public static ValueCallback setUploadCallback(final JYFLSWebViewActivity instance, final ValueCallback uCallback) {
        instance.uploadCallback = uCallback;
        return uCallback;
    }
    public static TextView getTitleTextView(final JYFLSWebViewActivity instance) {
        return instance.titleText;
    }
    public static ProgressBar getProgressBar(final JYFLSWebViewActivity instance) {
        return instance.progressBar;
    }
    public static JYFLSWebView getWebView(final JYFLSWebViewActivity instance) {
        return instance.webView;
    }
    /**
     * Static so JsBridge methods can log under the activity's tag.
     */
    public static String getLogTag(){return logTag;}
    public static String getUuid(final JYFLSWebViewActivity instance) {return instance.uuid;}
    public static String getUuidType(final JYFLSWebViewActivity instance) {return instance.uuidType;}
    /**
     * Same pattern as setUploadCallback, for the multi-URI callback used by onShowFileChooser.
     */
    public static ValueCallback setUploadCallbackArray(final JYFLSWebViewActivity instance, final ValueCallback uCallBackArray) {
        instance.uploadCallbackArray = uCallBackArray;
        return uCallBackArray;
    }
    public static JYFLSSwipeRefreshLayout getSwipeRefreshLayout(final JYFLSWebViewActivity instance)
    {
        return instance.swipeRefreshLayout;
    }

    /**
     * Binds the layout views, picks the title style, and installs the refresh, chrome, client,
     * scroll and button listeners. It must run before loadIntentExtras, which uses titleText, the
     * title-bar layouts and webView.
     */
    public void initViews() {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);
        backImage = findViewById(R.id.backback_iv_iv);
        closeImage = findViewById(R.id.close_iv);
        titleText = findViewById(R.id.title_tv);
        titleBarLayout = findViewById(R.id.title_bar_layout);
        titleBarLinearLayout = findViewById(R.id.title_bar_linear_layout);
        swipeRefreshLayout = findViewById(R.id.jy_swiper_layout);
        swipeRefreshLayout.setEnabled(true);
        // The refresh spinner shows from the start; onPageStarted turns it off, and from then on
        // the top progress bar tracks loading instead.
        swipeRefreshLayout.setRefreshing(true);
        // 未传titleColor时与"0"相同，按白色样式处理
        if (this.titleColor == null || this.titleColor.equals("0")) {
            backImage.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        } else {

            backImage.setImageResource(R.drawable.back_black);
            titleText.setTextColor(Color.BLACK);
        }

        // A solid ColorDrawable clipped from the left; ProgressBar sets the clip level in
        // proportion to progress, so at 40 the left 40 percent of the bar is filled.
        ClipDrawable bar = new ClipDrawable(new ColorDrawable(0xFF20CDF2), Gravity.LEFT, ClipDrawable.HORIZONTAL);

        progressBar.setProgressDrawable(bar);


        // A pull gesture reloads the current page; onPageStarted and onPageFinished later stop the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                JYFLSWebViewActivity.getWebView(JYFLSWebViewActivity.this).reload();
            }
        });


        // Settings and the bridge go on before the clients and before any URL is loaded, so the
        // first page already sees window.flssdk.
        configureWebView(webView);

        webView.setWebChromeClient(new WebChromeClient() {

            // Registers the single-URI callback and opens a system chooser for openable images
            // with request code 0, the only code onActivityResult acts on.
            private void startImageChooser(ValueCallback<Uri> uploadCallback) {
                setUploadCallback(JYFLSWebViewActivity.this, uploadCallback);
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "Image Chooser"), 0);
            }

            // Registers the multi-URI callback and opens the gallery picker directly. Request code
            // 0 routes the result through handleFileResult.
            private void startPickerChooser(ValueCallback<Uri[]> uploadCallbackArray, FileChooserParams params) {
                setUploadCallbackArray(JYFLSWebViewActivity.this, uploadCallbackArray);
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Multi-select is requested only when the page's input asks for several files;
                // otherwise the result comes back as a single data URI.
                if (params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE)
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                startActivityForResult(i, 0);
            }

            // These three overloads carry no @Override, so the WebView finds them only by matching
            // signature. Each ignores acceptType and capture and always asks for images.
            public void openFileChooser(ValueCallback<Uri> uploadCallback) {
                startImageChooser(uploadCallback);
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                startImageChooser(filePathCallback);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                startImageChooser(uploadFile);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadCallbackArray, WebChromeClient.FileChooserParams params) {
                startPickerChooser(uploadCallbackArray, params);
                return true;

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                AlertDialog.Builder builder = new AlertDialog.Builder(JYFLSWebViewActivity.this);
                builder.setMessage(message);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    result.cancel();
                                                }
                                            });

                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.show();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                getProgressBar(JYFLSWebViewActivity.this).setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)){
                    getTitleTextView(JYFLSWebViewActivity.this).setText(title);
                }

            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                Log.d("JY","onShowCustomView");
                super.onShowCustomView(view, callback);
                Log.i("json","onShowCustomView");
                if (view instanceof FrameLayout){

                    FrameLayout fullScreenView = (FrameLayout)view;

                    if (fullScreenView.getFocusedChild() instanceof VideoView) {
                        Log.i("json","hello world");
                        VideoView videoView = (VideoView)fullScreenView.getFocusedChild();
                        videoView.start();
                    }
                }
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                new AlertDialog.Builder(JYFLSWebViewActivity.this)
                        .setTitle("提示")
                        .setMessage(request.getOrigin() + " 请求使用摄像头或麦克风")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .show();
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getProgressBar(JYFLSWebViewActivity.this).setVisibility(View.GONE);
                getSwipeRefreshLayout(JYFLSWebViewActivity.this).setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getProgressBar(JYFLSWebViewActivity.this).setVisibility(View.VISIBLE);
                getSwipeRefreshLayout(JYFLSWebViewActivity.this).setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                MessageHelper.showText(JYFLSWebViewActivity.this.getApplicationContext(), description);
                getProgressBar(JYFLSWebViewActivity.this).setVisibility(View.GONE);
                getSwipeRefreshLayout(JYFLSWebViewActivity.this).setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                handler.cancel();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url){

                Log.i("json","shouldOverrideUrlLoading url = " + url);
                // URLs with this scheme are handed to any app that registered it. true is returned
                // even when no app matches and the start fails, so the WebView never tries to load
                // the scheme itself.
                if (url.startsWith("snssdk1128://")) {

                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    try {

                        Log.d("json","norlmal open zzz");
                        JYFLSWebViewActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        Log.d("json","unknow open way = " + e.toString());
                    }

                    return true;
                } else {
                    // Local addresses load inside the WebView; the default below also returns
                    // false, so ordinary links stay in the WebView as well.
                    if(url.startsWith("http://localhost")){
                        return false;
                    }
                    else {
                        Log.d("json","norlmal open aa");
                        // 自已打开
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                }
            }
        });


        // Pull-to-refresh fires only when the page is at the top. With scrollY 120 this returns
        // true, and the gesture scrolls the page instead of refreshing.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback(){
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {

                try {
                    return getWebView(JYFLSWebViewActivity.this) != null && getWebView(JYFLSWebViewActivity.this).getScrollY() > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Steps back in page history first; with no history it falls to onBackPressed, which finds
        // no history either and closes the activity.
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getWebView(JYFLSWebViewActivity.this).canGoBack()) {
                    getWebView(JYFLSWebViewActivity.this).goBack();
                } else {
                    onBackPressed();
                }
            }
        });


        // Closes the screen at once, whatever page history exists.
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });



    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Created in a field initializer, so it binds to the thread constructing the activity, the
     * main thread, and its loadUrl call runs there. Messages with what == 1 are relayed to the
     * page; the handler stops once the activity is finishing or has no WebView.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                if (JYFLSWebViewActivity.getWebView(JYFLSWebViewActivity.this) == null || isFinishing()) return false;

                // For example obj "x", arg1 30 and arg2 100 give
                // javascript:onProgress('x',30,100); a null obj becomes an empty quoted string.
                String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)", msg.obj != null ? msg.obj.toString() : "", msg.arg1, msg.arg2);

                Log.i("json = FLSJIYI", "javaScriptString = " + javaScriptString);
                JYFLSWebViewActivity.getWebView(JYFLSWebViewActivity.this).loadUrl(javaScriptString);
            }

            // Returning false lets the Handler fall through to its own handleMessage as well, for
            // every message.
            return false;
        }
    });


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Answering null and clearing the fields frees the WebView to open a new chooser after the
        // user backs out.
        if (resultCode == RESULT_CANCELED) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        }

        Uri result = null;
        // With no callback waiting, an OK result for code 0 is dropped.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if(uploadCallback == null && uploadCallbackArray == null)
                return;

            result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            // The multi-URI callback takes priority; handleFileResult answers it and clears it,
            // and the single-URI callback is not touched on this path.
            if (uploadCallbackArray != null) {
                handleFileResult(intent);
                return;
            }
            if(uploadCallback != null)
                uploadCallback.onReceiveValue(result);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onStop() {
        super.onStop();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if(webView != null){
            webView.removeJavascriptInterface("flssdk");
            webView.destroy();
        }
    }
}
