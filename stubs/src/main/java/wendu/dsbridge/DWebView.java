// Stand-in for DSBridge (wendu.dsbridge): a small working replacement, not the library itself.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A web view whose page calls Java objects through the "_dsbridge" interface:
 * {@code _dsbridge.call("namespace.method", JSON.stringify({data: arg, _dscbstub: "cbName"}))}.
 * The registered object's {@code method(Object arg, CompletionHandler handler)} receives arg (a JSONObject
 * when the page passed an object, null when it passed none); each answer reaches the page on the main thread
 * as {@code window.cbName({"data": answer, "complete": false|true})}.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return dispatch(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private String dispatch(String methodName, String argStr) {
        int dot = methodName.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        JSONObject answer = new JSONObject();
        try {
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = args.opt("data");
            String callback = args.optString("_dscbstub", null);
            Method method = target == null ? null : findMethod(target.getClass(), name);
            if (method == null) {
                answer.put("code", -1).put("data", "no method " + methodName);
                return answer.toString();
            }
            method.invoke(target, data == JSONObject.NULL ? null : data, new PageHandler(callback));
            answer.put("code", 0);
        } catch (JSONException | ReflectiveOperationException e) {
            try {
                answer.put("code", -1).put("data", String.valueOf(e.getCause() != null ? e.getCause() : e));
            } catch (JSONException ignored) {
            }
        }
        return answer.toString();
    }

    // Only methods annotated @JavascriptInterface that take (Object, CompletionHandler) are found
    // here, so every call is handled as asynchronous; the DSBridge library also dispatches
    // synchronous methods that take just the argument and return the answer directly.
    private static Method findMethod(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class) && p.length == 2
                    && p[0] == Object.class && p[1] == CompletionHandler.class) {
                return m;
            }
        }
        return null;
    }

    private class PageHandler implements CompletionHandler<Object> {
        private final String callback;

        PageHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void setProgressData(Object data) {
            send(data, false);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        private void send(Object data, boolean complete) {
            if (callback == null) return;
            JSONObject reply = new JSONObject();
            try {
                reply.put("data", data == null ? JSONObject.NULL : data).put("complete", complete);
            } catch (JSONException e) {
                return;
            }
            String script = "window." + callback + "(" + reply + ")";
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }
}
