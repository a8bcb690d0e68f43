/*
 * onCreate starts the libraries before the layout. It registers the four bridge objects under
 * tool, wx, daohang and realname before loading the start page, then loads the splash into a
 * container laid over the web view. Closing or failing the splash leads to splashDone, which
 * clears the container and asks for the message ad. The ToolApi instance is kept because its
 * scanHandle is shared with onActivityResult: a scan result goes to the waiting page callback,
 * which is then cleared.
 */
package com.torvolio.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.fn.sdk.FnAdSDK;
import com.fn.sdk.api.AdCallback;
import com.fn.sdk.config.FnConfig;
import com.tencent.bugly.Bugly;
import com.torvolio.ad.advertising.defaultAd.SplashAd.FnSplashAdListener;
import com.torvolio.ad.advertising.defaultAd.SplashAd.SplashAd;
import com.torvolio.ad.advertising.flsAd.FuLiSheSdk;
import com.torvolio.ad.api.DaoHangApi;
import com.torvolio.ad.api.RealNameAuthApi;
import com.torvolio.ad.api.ToolApi;
import com.torvolio.ad.api.UpushAds;
import com.torvolio.ad.api.WxApi;
import com.torvolio.ad.util.BWebView;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xutil.XUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: starts the ad library, WeChat, the welfare SDK and Bugly (app upgrades), serves
 * the H5 start page with the four JS APIs, shows the default splash over it and then the in-app
 * message ad.
 */
public class MainActivity extends Activity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private FrameLayout splashContainer;
    private ToolApi toolApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything calls XUtil.getContext, such as MapUtil's install checks.
        XUtil.init(getApplication());
        FnAdSDK.initFnSDK(this, new FnConfig.Builder().appId(getString(R.string.fn_app_id)).build());
        WxApi.regToWx(this);
        FuLiSheSdk.getInstance().newInitApplication(this, getString(R.string.fls_app_key));
        Bugly.init(getApplicationContext(), getString(R.string.bugly_app_id), false);

        setContentView(R.layout.activity_main);
        splashContainer = findViewById(R.id.splash_container);
        BWebView webView = findViewById(R.id.web_view);
        toolApi = new ToolApi(webView, this);
        // The second argument is the namespace the page's script calls through. All four are
        // registered before loadUrl, so they exist when the page first runs.
        webView.addJavascriptObject(toolApi, "tool");
        webView.addJavascriptObject(new WxApi(webView, this), "wx");
        webView.addJavascriptObject(new DaoHangApi(webView, this), "daohang");
        webView.addJavascriptObject(new RealNameAuthApi(webView, this), "realname");
        webView.loadUrl(getString(R.string.start_page_url));

        // Only onAdClosed and onAdError end the splash. Show, click and load change nothing, so a
        // splash that neither closes nor fails keeps covering the page.
        SplashAd.getInstance().loadAd(splashContainer, this, new FnSplashAdListener() {
            @Override
            public void onAdClosed() {
                splashDone();
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdError(int code, String message) {
                splashDone();
            }
        });
    }

    /** The splash is over: its container goes, and the in-app message ad follows. */
    private void splashDone() {
        // Emptying and then hiding the container uncovers the web view underneath.
        splashContainer.removeAllViews();
        splashContainer.setVisibility(View.GONE);
        // The message ad's outcome is only logged; nothing waits on it.
        new UpushAds().showInAppAd(this, new AdCallback() {
            @Override
            public void onFailure(String msg) {
                Log.d(TAG, "message ad failed: " + msg);
            }

            @Override
            public void onShow() {
                Log.d(TAG, "message ad shown");
            }

            @Override
            public void onClicked() {
                Log.d(TAG, "message ad clicked");
            }
        });
    }

    /** A QR scan that ToolApi.qrScan started answers the page that asked for it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a result with no page callback waiting, are ignored.
        if (requestCode != ToolApi.REQUEST_QR_SCAN || toolApi.scanHandle == null) {
            return;
        }
        // A scan counts only with RESULT_OK, an intent and the success type. Example: backing out
        // gives RESULT_CANCELED, so the page gets code 0, msg 扫码失败 and data "".
        boolean scanned = resultCode == RESULT_OK && data != null
                && data.getIntExtra(XQRCode.RESULT_TYPE, 0) == XQRCode.RESULT_SUCCESS;
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", scanned ? 1 : 0);
            answer.put("msg", scanned ? "扫码成功" : "扫码失败");
            answer.put("data", scanned ? data.getStringExtra(XQRCode.RESULT_DATA) : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        toolApi.scanHandle.setProgressData(answer.toString());
        // Clearing the handle means each scan answers the page at most once.
        toolApi.scanHandle = null;
    }
}
