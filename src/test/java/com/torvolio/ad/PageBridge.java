package com.torvolio.ad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.ValueCallback;

import com.torvolio.ad.util.BWebView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Test side of the page: calls "_dsbridge" as the page script does and keeps every answer it gets back. */
public class PageBridge {
    public final List<String> scripts = new ArrayList<>();
    public final BWebView webView;

    public PageBridge(Context context) {
        webView = new BWebView(context) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
    }

    /** Calls "namespace.method" with the JSON argument (null: none) and returns the bridge's direct answer. */
    public String call(String method, String argJson) throws Exception {
        JSONObject args = new JSONObject().put("_dscbstub", "cb");
        if (argJson != null) args.put("data", new JSONObject(argJson));
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args.toString());
    }

    /** The "data" of every answer the page has received so far (the main looper is run first). */
    public List<Object> answers() throws Exception {
        return answers(0);
    }

    /** As answers(), waiting up to 10 s for at least n answers sent from other threads. */
    public List<Object> answers(int n) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (scripts.size() >= n || System.currentTimeMillis() > end) break;
        }
        List<Object> data = new ArrayList<>();
        for (String s : scripts) {
            data.add(new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')'))).get("data"));
        }
        return data;
    }
}
