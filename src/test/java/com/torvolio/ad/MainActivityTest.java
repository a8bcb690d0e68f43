package com.torvolio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fn.sdk.Loops;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.torvolio.ad.util.BWebView;
import com.xuexiang.xqrcode.XQRCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThenHidesTheSplashOverThePageAQrResultReachesThePageAndAppUpgradeRunsBuglysCheck() throws Exception {
        HttpServer server = StandInServer.start(18931);
        try (MainProcess ignored = new MainProcess()) {
            // Read before the activity is built, so the wait below covers Beta.initDelay counted
            // from any point during startup.
            long start = System.currentTimeMillis();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup splash = activity.findViewById(R.id.splash_container);
            Loops.idleUntil(() -> splash.getChildCount() > 0);
            // The splash container is first filled and then set GONE, uncovering the page.
            Loops.idleUntil(() -> splash.getVisibility() == View.GONE);

            BWebView webView = activity.findViewById(R.id.web_view);
            assertEquals(activity.getString(R.string.start_page_url), shadowOf(webView).getLastLoadedUrl());
            Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
            Method call = bridge.getClass().getMethod("call", String.class, String.class);
            // The bridge's call method is public, but its class need not be. setAccessible lets
            // the reflective invoke work either way.
            call.setAccessible(true);
            for (String api : new String[] {"wx.onCheckInstallWeChat", "daohang.navigate", "realname.getMetaInfo"}) {
                // A direct call returns JSON whose code field is 0 on success. The API name is the
                // assertion message, so a failure names the API.
                String direct = (String) call.invoke(bridge, api, "{\"_dscbstub\":\"cb\"}");
                assertEquals(api, 0, new JSONObject(direct).getInt("code"));
            }

            call.invoke(bridge, "tool.qrScan", "{\"_dscbstub\":\"scan\"}");
            // tool.qrScan starts the scan activity for a result, and receiveResult then feeds back
            // a success with the scanned text.
            Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals("com.xuexiang.xqrcode.action.SCAN", scan.getAction());
            shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent()
                    .putExtra(XQRCode.RESULT_TYPE, XQRCode.RESULT_SUCCESS).putExtra(XQRCode.RESULT_DATA, "https://qr.example/1"));
            // The stub name "scan" passed to tool.qrScan becomes the window function the page is
            // called with.
            Loops.idleUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("window.scan("));
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            // The text between the first "(" and the last ")" is JSON whose data field is again a
            // JSON string, and that inner object holds the scanned text.
            JSONObject answer = new JSONObject(new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getString("data"));
            assertEquals("https://qr.example/1", answer.getString("data"));

            // Bugly finishes starting on its own thread Beta.initDelay after its init: until then the main looper's
            // clock keeps step with the real one, as on a device. Then the page's upgrade check runs through; Bugly
            // prints, and does not throw, what fails inside it.
            while (System.currentTimeMillis() < start + Beta.initDelay + 1000) {
                // The loop ends one second past initDelay from start, giving Bugly's thread a
                // margin before the check is triggered.
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            List<Boolean> checks = new ArrayList<>();
            // Only onUpgrading records anything, and its flag says whether the check was started
            // by hand.
            Beta.upgradeStateListener = new UpgradeStateListener() {
                @Override public void onUpgrading(boolean isManual) { checks.add(isManual); }
                @Override public void onUpgradeFailed(boolean isManual) { }
                @Override public void onUpgradeSuccess(boolean isManual) { }
                @Override public void onUpgradeNoVersion(boolean isManual) { }
                @Override public void onDownloadCompleted(boolean isManual) { }
            };
            PrintStream stderr = System.err;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // Bugly prints failures instead of throwing, so stderr is captured, with autoflush, to
            // be searched afterwards.
            System.setErr(new PrintStream(printed, true));
            try {
                call.invoke(bridge, "tool.appUpgrade", "{\"_dscbstub\":\"upgrade\"}");
                Loops.idleUntil(() -> !checks.isEmpty());
            } finally {
                // Both the stream and the global listener are restored in finally, so a failed
                // wait leaves neither behind.
                System.setErr(stderr);
                Beta.upgradeStateListener = null;
            }
            // Exactly one check ran, and it ran as a manual one.
            assertEquals(List.of(true), checks);
            // Printed output is the assertion message, so a failure shows what Bugly wrote.
            assertFalse(printed.toString(), printed.toString().contains("at com.tencent.bugly.beta.Beta.checkUpgrade"));
        } finally {
            server.stop(0);
        }
    }
}
