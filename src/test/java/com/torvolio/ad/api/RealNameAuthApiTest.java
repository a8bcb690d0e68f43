/*
 * Checks RealNameAuthApi as the page reaches it under the name "auth". requestCertifyId depends on
 * what listens on port 18931. While StandInServer runs, the answer is code 1000 with a
 * 32-character id, or code 1001 with the server's message for an empty certNo. When nothing
 * listens, or the reply is not JSON, the answer is code 0 with "请求出错". ocrFace and getMetaInfo
 * answer without any server. answerTo does one call and waits on the main looper until that call's
 * answer arrives.
 */
package com.torvolio.ad.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fn.sdk.Loops;
import com.sun.net.httpserver.HttpServer;
import com.torvolio.ad.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthApiTest {
    /**
     * Field initialisers run for each test instance JUnit creates, so every test gets its own
     * activity and bridge.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PageBridge page = new PageBridge(activity);

    {
        page.webView.addJavascriptObject(new RealNameAuthApi(page.webView, activity), "auth");
    }

    private JSONObject answerTo(String method, String arg) throws Exception {
        // The answer count before the call is the index this call's answer will take, as long as
        // no other answer arrives in between.
        int before = page.scripts.size();
        page.call(method, arg);
        Loops.idleUntil(() -> page.scripts.size() > before);
        return new JSONObject((String) page.answers().get(before));
    }

    @Test
    public void certifyIdComesFromTheVerificationServerOrItsErrorOrTheRequestError() throws Exception {
        HttpServer server = StandInServer.start(18931);
        try {
            JSONObject ok = answerTo("auth.requestCertifyId", "{\"certName\":\"张三\",\"certNo\":\"110101199001011234\"}");
            assertEquals(1000, ok.getInt("code"));
            assertEquals(32, ok.getString("data").length());
            JSONObject empty = answerTo("auth.requestCertifyId", "{\"certName\":\"张三\",\"certNo\":\"\"}");
            assertEquals(1001, empty.getInt("code"));
            assertEquals("certName and certNo are required", empty.getString("message"));
        } finally {
            server.stop(0);
        }
        // The server has been stopped, so the connection is refused on the same port.
        JSONObject down = answerTo("auth.requestCertifyId", "{\"certName\":\"张三\",\"certNo\":\"1\"}");
        assertEquals(0, down.getInt("code"));
        assertEquals("请求出错", down.getString("message"));
        // The same port now answers 502 with an HTML body, so the request goes through but its
        // body cannot be parsed as JSON.
        HttpServer notJson = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18931), 0);
        notJson.createContext("/", exchange -> {
            // With HttpServer, a length of 0 sends a chunked body of any length.
            exchange.sendResponseHeaders(502, 0);
            exchange.getResponseBody().write("<html>Bad Gateway</html>".getBytes());
            exchange.close();
        });
        notJson.start();
        try {
            JSONObject bad = answerTo("auth.requestCertifyId", "{\"certName\":\"张三\",\"certNo\":\"1\"}");
            assertEquals(0, bad.getInt("code"));
            assertEquals("请求出错", bad.getString("message"));
        } finally {
            notJson.stop(0);
        }
    }

    @Test
    public void faceCheckOfACertifyIdSucceedsAndMetaInfoDescribesTheDevice() throws Exception {
        JSONObject verified = answerTo("auth.ocrFace", "{\"certifyId\":\"0123456789abcdef\"}");
        assertEquals(1000, verified.getInt("code"));
        assertEquals("认证成功", verified.getString("message"));
        // The metadata answer's message is itself a JSON string, so it is parsed a second time.
        JSONObject meta = new JSONObject(answerTo("auth.getMetaInfo", "{}").getString("message"));
        assertEquals(activity.getPackageName(), meta.getString("appName"));
        assertTrue(meta.has("deviceModel"));
    }
}
