/*
 * Checks ToolApi as the page reaches it under the name "tool". Each test calls a bridge method
 * through PageBridge and reads the answers the page got back, in call order. ShadowMediaImages is
 * installed through @Config so saving images can reach MediaStore. setUp builds a fresh activity
 * and bridge for each test and keeps the api, so qrScan's result can be fed into its scanHandle.
 * clearProxy removes the proxy properties that proxyCheck sets, so later tests in the same JVM do
 * not see them.
 */
package com.torvolio.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Base64;

import com.torvolio.ad.PageBridge;
import com.torvolio.ad.ShadowMediaImages;
import com.xuexiang.xutil.XUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaImages.class)
public class ToolApiTest {
    private Activity activity;
    private PageBridge page;
    private ToolApi api;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XUtil.init(activity.getApplication());
        page = new PageBridge(activity);
        // The field keeps the instance so qrScanStartsRequestAndResultReachesPage can reach
        // scanHandle.
        api = new ToolApi(page.webView, activity);
        page.webView.addJavascriptObject(api, "tool");
    }

    @After
    public void clearProxy() {
        // System properties last for the whole JVM, so they are cleared after every test, whether
        // or not it set them.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * The answers are idled and parsed again on each call; i counts the answers of the current
     * test, starting at 0.
     */
    private JSONObject answer(int i) throws Exception {
        return new JSONObject((String) page.answers().get(i));
    }

    @Test
    public void saveImageBase64SavesPngAndRejectsEmptyImage() throws Exception {
        // A 4x3 PNG with one red pixel, sent as a data URL with base64 that has no line breaks.
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        page.call("tool.saveImageBase64", new JSONObject().put("image", data).toString());
        // Saving reports from another thread, so this waits for both onBegin and onSuccess before
        // reading them.
        List<Object> answers = page.answers(2);
        assertEquals("onBegin", new JSONObject((String) answers.get(0)).getString("event"));
        JSONObject done = new JSONObject((String) answers.get(1));
        assertEquals("onSuccess", done.getString("event"));
        File saved = new File(done.getString("path"));
        assertTrue(saved.length() > 0);
        // The file lands directly in the app's files directory, and its absolute path is handed to
        // the media scanner.
        assertEquals(activity.getFilesDir(), saved.getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        page.call("tool.saveImageBase64", "{\"image\":\"\"}");
        // The error is the fourth answer overall, after the two from the first save and one more
        // from this call.
        JSONObject error = new JSONObject((String) page.answers(4).get(3));
        assertEquals("onError", error.getString("event"));
        assertEquals("bitmap is null", error.getString("message"));
    }

    @Test
    public void deviceFactsReachPage() throws Exception {
        // The ANDROID_ID set here is what getDeviceId must return.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        page.call("tool.getMac", null);
        page.call("tool.getVersion", null);
        page.call("tool.getDeviceId", null);
        // The pattern's trailing ? also accepts an empty string; otherwise it requires six
        // colon-separated pairs of uppercase hex.
        assertTrue(answer(0).getString("mac").matches("([0-9A-F]{2}(:[0-9A-F]{2}){5})?"));
        assertEquals(1, answer(1).getInt("versionCode"));
        assertEquals("1.0", answer(1).getString("versionName"));
        assertEquals("a1b2c3", answer(2).getString("device_id"));
    }

    @Test
    public void openUrlAndStartAppStartBrowsableView() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        page.call("tool.openUrl", "{\"url\":\"\"}");
        // An empty url starts no activity.
        assertNull(shadow.getNextStartedActivity());

        page.call("tool.openUrl", "{\"url\":\"https://example.org/a\"}");
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/a", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));

        page.call("tool.startApp", "{\"scheme\":\"alipays://platformapi/startApp\"}");
        intent = shadow.getNextStartedActivity();
        assertEquals("alipays://platformapi/startApp", intent.getDataString());
        // JSONObject.get returns the shared JSONObject.NULL instance for a JSON null, so an
        // identity check is enough.
        assertTrue(page.answers().get(0) == JSONObject.NULL);

        // With activity checking on, starting an intent that nothing resolves throws. The failed
        // startApp then gives a direct answer with code 0 and sends Intent.ACTION_VIEW to the page
        // as its third answer.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(0, new JSONObject(page.call("tool.startApp", "{\"scheme\":\"noapp://open\"}")).getInt("code"));
        assertEquals(Intent.ACTION_VIEW, page.answers().get(2));
    }

    @Test
    public void savedInfoReadsBackAndEmptyKeyIsRefused() throws Exception {
        // The codes are strings: "1" after saving and "0" for a blank key. ReadInfo returns the
        // stored value under "name", and a key of one space counts as empty.
        page.call("tool.SaveInfo", "{\"key\":\"token\",\"value\":\"v-42\"}");
        page.call("tool.ReadInfo", "{\"key\":\"token\"}");
        page.call("tool.ReadInfo", "{\"key\":\" \"}");
        assertEquals("1", answer(0).getString("code"));
        assertEquals("v-42", answer(1).getString("name"));
        assertEquals("0", answer(2).getString("code"));
        assertEquals("key不能为空", answer(2).getString("name"));
    }

    @Test
    public void proxyCheckAnswersProxyState() throws Exception {
        page.call("tool.proxyCheck", null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        // The first call runs with no proxy properties and answers 0; this one runs with
        // http.proxyHost and http.proxyPort set and answers 1.
        page.call("tool.proxyCheck", null);
        assertEquals(0, answer(0).getInt("code"));
        assertEquals(1, answer(1).getInt("code"));
    }

    @Test
    public void checkPackageAnswersInstalledState() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(activity.getPackageManager()).installPackage(info);
        page.call("tool.checkPackage", "{\"package\":\"com.example.installed\"}");
        page.call("tool.checkPackage", "{\"package\":\"com.example.absent\"}");
        assertTrue(answer(0).getBoolean("installed"));
        // The absent package gives an explicit false, not a missing key.
        assertEquals(false, answer(1).getBoolean("installed"));
    }

    @Test
    public void qrScanStartsRequestAndResultReachesPage() throws Exception {
        page.call("tool.qrScan", null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // qrScan starts its scanner for a result with request code 10001; the result is then put
        // straight into api.scanHandle and reaches the page as the first answer.
        assertEquals(10001, request.requestCode);
        api.scanHandle.setProgressData("{\"result\":\"https://example.org/qr\"}");
        assertEquals("https://example.org/qr", answer(0).getString("result"));
    }
}
