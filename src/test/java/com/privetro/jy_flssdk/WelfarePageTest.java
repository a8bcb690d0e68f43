package com.privetro.jy_flssdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fn.sdk.Loops;
import com.privetro.jy_flssdk.mainclass.JYFLSSwipeRefreshLayout;
import com.privetro.jy_flssdk.mainclass.JYFLSWebView;
import com.privetro.jy_flssdk.mainclass.JYFLSWebViewActivity;
import com.privetro.jy_flssdk.mainclass.JYFLSWebViewShareActivity;
import com.sun.net.httpserver.HttpServer;
import com.torvolio.ad.advertising.flsAd.FuLiSheSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WelfarePageTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<String> scripts = new ArrayList<>();
    private JYFLSWebViewActivity page;
    private JYFLSWebView webView;
    private Object bridge;

    /** Starts the welfare page as the app does and builds the activity it asked for. */
    private void openPage(boolean grant) {
        if (grant) shadowOf(app).grantPermissions(PERMISSIONS);
        FuLiSheSdk.getInstance().newInitApplication(app, app.getString(R.string.fls_app_key));
        FuLiSheSdk.getInstance().startPage("u-1", new FuLiSheSdk.OnFuLiSheSdkListener() {
            public void OnInit(int code, String msg) { events.add("init " + code + " " + msg); }
            public void OnShare(int code, String msg, JSONObject data) { events.add("share " + code + " " + data); }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JYFLSWebViewActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(JYFLSWebViewActivity.class, started).setup().get();
        webView = page.findViewById(R.id.webview);
        bridge = shadowOf(webView).getJavascriptInterface("flssdk");
    }

    /** Calls the page's "flssdk" bridge as the page script does. */
    private void call(String method, String... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) m.invoke(bridge, (Object[]) args);
        }
        ShadowLooper.idleMainLooper();
    }

    private String startedAction() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getAction() + " " + next.getExtras();
    }

    @Test
    public void startPageOpensTheWelfarePageAndItsShareEventReachesOnShare() throws Exception {
        openPage(true);
        assertEquals("init 0 启动成功", events.get(0));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://localhost:18931/fls/index.html?appKey=fls-demo-key&uid=u-1", url);
        assertEquals("福利社", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(0xffff6a00, ((ColorDrawable) page.findViewById(R.id.title_bar_layout).getBackground()).getColor());
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.progress_bar)).getMax());

        JYFLSSwipeRefreshLayout swipe = page.findViewById(R.id.jy_swiper_layout);
        swipe.setRefreshing(false);
        webView.scrollTo(0, 40);
        pull(swipe);
        assertTrue(!swipe.isRefreshing());
        webView.scrollTo(0, 0);
        pull(swipe);
        assertTrue(swipe.isRefreshing());

        call("h5CallAppShare", "{\"goods\":7}");
        assertEquals("share 200 {\"goods\":7}", events.get(1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("{\"goods\":7}"));
        page.findViewById(R.id.close_iv).performClick();
        assertTrue(page.isFinishing());
    }

    private static void pull(JYFLSSwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 300}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void pageBridgeAnswersThePageAndOpensWhatItAsksFor() throws Exception {
        HttpServer server = StandInServer.start(18931);
        try {
            openPage(true);
            webView = new JYFLSWebView(page) {
                @Override
                public void loadUrl(String url) { scripts.add(url); }
            };
            page.addContentView(webView, new android.view.ViewGroup.LayoutParams(1, 1));
            Field field = JYFLSWebViewActivity.class.getDeclaredField("webView");
            field.setAccessible(true);
            field.set(page, webView);
            call("getVersion");
            call("getThemeColor");
            call("getBridgeInfo");
            call("getDeviceInfo");
            assertEquals("javascript:getBridgeInfo('{\"version\":\"1.0.0\"}')", scripts.get(0));
            assertEquals("javascript:getBridgeInfo('{\"themeColor\":\"ff6a00\"}')", scripts.get(1));
            assertEquals("javascript:getBridgeInfo('{\"themeColor\":\"ff6a00\",\"version\":\"1.0.0\"}')", scripts.get(2));
            String device = scripts.get(3);
            assertTrue(device.startsWith("javascript:portDeviceInfo('{") && device.indexOf('\'', 27) == device.length() - 2);
            String json = device.substring(27, device.length() - 2).replace("\\\\", "\\").replace("\\u0027", "'");
            assertEquals(app.getPackageName(), new JSONObject(json).get("packageName"));

            call("TestCall", "hello page");
            assertEquals("hello page", ShadowToast.getTextOfLatestToast());
            call("openBrowser", "");
            assertEquals("传入的地址为空", ShadowToast.getTextOfLatestToast());
            call("openBrowser", "http://localhost:18931/x");
            assertEquals(Uri.parse("http://localhost:18931/x"), shadowOf(app).getNextStartedActivity().getData());
            for (String[] share : new String[][] {{"shareClick", "gzcm"}, {"taskCenter", "dysdk"}, {"taskCenterWithID", "dysdk"}}) {
                call(share[0], "http://localhost:18931/" + share[0]);
                Intent next = shadowOf(app).getNextStartedActivity();
                assertEquals(JYFLSWebViewShareActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(share[1] + " http://localhost:18931/" + share[0] + " 0 ff6a00 1.0.0", next.getStringExtra("interface") + " "
                        + next.getStringExtra("url") + " " + next.getStringExtra("titleColor") + " "
                        + next.getStringExtra("themeColorHex") + " " + next.getStringExtra("sdkVersion"));
            }

            call("gamePlay", "dy-app", "dy-key", "u-1");
            assertTrue(startedAction().contains("page=list"));
            call("gamePlayWithID", "dy-app", "dy-key", "ad-9", "u-1");
            assertTrue(startedAction().contains("arg=ad-9"));
            call("gamePlayMine", "dy-app", "dy-key", "u-1");
            assertTrue(startedAction().contains("page=mine"));
            call("gamePlay", "dy-app", "", "u-1");
            assertNull(startedAction());
            call("openMoku", "mk-app", "mk-secret", "u-1");
            String moku = startedAction();
            assertTrue(moku.contains("appId=mk-app") && moku.contains("appSecret=mk-secret") && moku.contains("userId=u-1"));

            scripts.clear();
            call("speechVoiceLoad", "u-1", "res-1");
            call("speechVoiceInit", "xlx-app", "xlx-secret");
            call("speechVoiceLoad", "u-1", "res-1");
            call("speechVoiceShow");
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals("javascript:speechVoiceLoad('200','1001.0;sdk is not initialised')", scripts.get(0));
            assertTrue(scripts.get(1).startsWith("javascript:speechVoiceLoad('100','"));
            assertEquals("javascript:speechVoiceShow('100','0')", scripts.get(2));
            assertTrue(scripts.get(3).startsWith("javascript:speechVoiceShow('400','coin;"));
            assertEquals("javascript:speechVoiceShow('300','0')", scripts.get(4));

            scripts.clear();
            call("showRewardAd", "page-value");
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            call("showRewardAdRequest", "sig-app", "sig-key", "", "u-1");
            call("showRewardAdRequest", "fn-demo-app", "", "reward-slot", "u-1");
            Loops.idleUntil(() -> scripts.size() >= 8);
            assertEquals(List.of("100", "200", "700", "500", "300", "100", "200", "500"),
                    scripts.stream().map(s -> s.substring(29, 32)).collect(java.util.stream.Collectors.toList()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pageChromeShowsTitleProgressGoesBackReturnsChosenFilesAndAsksForDeniedStorage() throws Exception {
        openPage(false);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        page.onRequestPermissionsResult(0, PERMISSIONS, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("我们需要内存卡存储权限"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + app.getPackageName(),
                settings.getAction() + " " + settings.getData());
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("uid=u-1"));

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onReceivedTitle(webView, "任务中心");
        assertEquals("任务中心", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, ((ProgressBar) page.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        List<String> answers = new ArrayList<>();
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            chrome.onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse("https://page.example/"); }
                public String[] getResources() { return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] resources) { answers.add("grant " + resources[0]); }
                public void deny() { answers.add("deny"); }
            });
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(shadowOf(ask).getMessage().toString().startsWith("https://page.example/"));
            ask.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, "deny"), answers);

        Uri[][] chosen = new Uri[1][];
        chrome.onShowFileChooser(webView, value -> chosen[0] = value, null);
        assertEquals(Intent.ACTION_PICK, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/3");
        page.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, chosen[0]);

        shadowOf(webView).setCanGoBack(true);
        page.findViewById(R.id.backback_iv_iv).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        page.findViewById(R.id.backback_iv_iv).performClick();
        assertTrue(page.isFinishing());
    }
}
