/*
 * Every call needs getInstance to have set the shared static api first; until then installed()
 * answers the not-initialised error. WeChatPay, Share and openMini first require params to be a
 * JSONObject through json(), then check installation, while WeChatLogin and onCheckInstallWeChat
 * skip the JSON step. Each call fills one OpenSDK request from params and hands it to send(),
 * which checks and dispatches it. On every path the listener is answered once, with a sorted {msg,
 * type} map where type "0" is success and "-1" an error.
 */
package com.fn.wechat.open;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Login, pay, share, mini program and install check over WeChat's OpenSDK. The page's JSON
 * argument comes in as params; the immediate answer goes to the listener, and WeChat's own answer
 * comes back later through the app's WXEntryActivity.
 */
public class FnWeChatApi {
    /**
     * Shared by all calls and replaced by each getInstance call; it is null until the first one,
     * which installed() reports as not initialised.
     */
    private static IWXAPI api;

    /**
     * Builds and registers a fresh api on every call instead of reusing the old one. It locks the
     * class, as installed() does, so a check never sees the field before registerApp has run.
     */
    public static synchronized IWXAPI getInstance(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
        return api;
    }

    /**
     * A TreeMap orders the keys, so listeners iterate msg before type; example: toMap("未安装微信",
     * "-1") gives {msg=未安装微信, type=-1}.
     */
    public static Map<String, String> toMap(String msg, String type) {
        Map<String, String> map = new TreeMap<>();
        map.put("msg", msg);
        map.put("type", type);
        return map;
    }

    /**
     * On false the listener already has its error, so callers only return. The null check comes
     * before isWXAppInstalled so that call is never made on a missing api.
     */
    private static synchronized boolean installed(IFnWeChatListener listener) {
        if (api == null) {
            listener.error(toMap("微信未初始化", "-1"));
            return false;
        }
        if (!api.isWXAppInstalled()) {
            listener.error(toMap("未安装微信", "-1"));
            return false;
        }
        return true;
    }

    /**
     * Callers must have passed installed(), since api is used here without a null check. checkArgs
     * stops a malformed request before it reaches WeChat. A true sendReq only means the request
     * was handed over, so the success answer says sent, not done.
     */
    private static void send(BaseReq req, IFnWeChatListener listener) {
        if (!req.checkArgs()) {
            listener.error(toMap("参数错误", "-1"));
        } else if (api.sendReq(req)) {
            listener.success(toMap("请求已发送", "0"));
        } else {
            listener.error(toMap("请求发送失败", "-1"));
        }
    }

    /**
     * Anything but a JSONObject, including null or a JSON text string, gets the error and null;
     * callers stop on null without sending a second answer.
     */
    private static JSONObject json(Object params, IFnWeChatListener listener) {
        if (params instanceof JSONObject) {
            return (JSONObject) params;
        }
        listener.error(toMap("参数不能为空", "-1"));
        return null;
    }

    public static void WeChatLogin(Activity activity, Object params, IFnWeChatListener listener) {
        if (!installed(listener)) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Unlike the other calls, params may be missing here: without a JSONObject or a state key,
        // state is "login".
        req.state = params instanceof JSONObject ? ((JSONObject) params).optString("state", "login") : "login";
        send(req, listener);
    }

    /** params: the pay order's appid, partnerid, prepayid, noncestr, timestamp, package and sign. */
    public static void WeChatPay(Activity activity, Object params, IFnWeChatListener listener) {
        // The JSON check runs first, so missing params are reported even when WeChat is not
        // installed.
        JSONObject json = json(params, listener);
        if (json == null || !installed(listener)) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = json.optString("appid");
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        // Only package has a fallback; every other missing key becomes "", which is left for
        // checkArgs to reject.
        req.packageValue = json.optString("package", "Sign=WXPay");
        req.sign = json.optString("sign");
        send(req, listener);
    }

    /** Answers success when WeChat is installed, error when it is not. */
    public static void onCheckInstallWeChat(Activity activity, Object params, IFnWeChatListener listener) {
        if (installed(listener)) {
            listener.success(toMap("已安装微信", "0"));
        }
    }

    /** params: title, description and url share a web page; text alone shares text; scene 0 chat, 1 moments. */
    public static void Share(Activity activity, Object params, IFnWeChatListener listener) {
        JSONObject json = json(params, listener);
        if (json == null || !installed(listener)) {
            return;
        }
        WXMediaMessage message;
        // Any url key picks a web page, even an empty one. Example: {"text":"hi"} has no url, so
        // it shares the text "hi", which also becomes the description because none is given.
        if (json.has("url")) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = json.optString("url");
            message = new WXMediaMessage(page);
        } else {
            WXTextObject text = new WXTextObject();
            text.text = json.optString("text");
            message = new WXMediaMessage(text);
        }
        message.title = json.optString("title");
        message.description = json.optString("description", json.optString("text"));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = json.optInt("scene", SendMessageToWX.Req.WXSceneSession);
        send(req, listener);
    }

    /** params: userName (the mini program's original id), path, and type (0 release, 1 test, 2 preview). */
    public static void openMini(Object params, IFnWeChatListener listener) {
        JSONObject json = json(params, listener);
        if (json == null || !installed(listener)) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = json.optString("userName");
        req.path = json.optString("path");
        req.miniprogramType = json.optInt("type", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
        send(req, listener);
    }
}
