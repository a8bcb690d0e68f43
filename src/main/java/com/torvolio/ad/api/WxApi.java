/*
 * Connects the web page to WeChat features through the FnWeChatApi wrapper: payment, mini-program
 * launch, login, install check and sharing. It also has an Adapay entry that opens a payment URL
 * in an outside app. Each WeChat bridge method passes the page's argument to FnWeChatApi and
 * answers from the listener with getMsg. It then calls handlerMsg, which puts a fresh Handler in
 * the static handler field so that results posted to it later as messages also reach that page
 * call. The static fields (api, completionHandler, handler) are shared by every instance, so the
 * most recent call replaces what an earlier call left there. regToWx sets up the OpenSDK api
 * object on its own.
 */
package com.torvolio.ad.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fn.wechat.open.FnWeChatApi;
import com.fn.wechat.open.IFnWeChatListener;
import com.torvolio.ad.core.BaseApi;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class WxApi extends BaseApi {
    public static final String APP_ID = ""; // 微信应用APP Id

    // IWXAPI是第三方app和微信通信的openapi接口
    public static IWXAPI api;
    /**
     * Set by setHandler when login or share succeeds. It outlives the bridge call and is reachable
     * from any class.
     */
    public static CompletionHandler completionHandler;
    /**
     * Replaced on every handlerMsg call; set back to null once it delivers a result or when
     * cancelHandle runs.
     */
    public static Handler handler;
    private DWebView mWebView;
    private Activity activity;

    /**
     * The api field stays null until this runs; it creates the OpenSDK object and registers the
     * app id.
     */
    public static void regToWx(Context context) {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // 将该app注册到微信
        api.registerApp(APP_ID);

    }

    public static void setHandler(CompletionHandler completionHandler) {
        WxApi.completionHandler = completionHandler;
    }

    public WxApi(DWebView mWebView, Activity activity) {
        super(activity);
        this.mWebView = mWebView;
        this.activity = activity;
        // The FnWeChat wrapper is set up with the same APP_ID that regToWx registers.
        FnWeChatApi.getInstance(activity, APP_ID); // 初始化FnWechat
    }


    @JavascriptInterface
    public void Adapay(Object obj, CompletionHandler<String> handler) {
        JSONObject json = (JSONObject) obj;
        try{
            // Each handled failure replies with type -1: a null argument, an empty url, a missing
            // url field (JSONException text) or no app able to open the link ("用户未安装"). Starting
            // the intent sends nothing back from here.
            if (json == null){
                Map<String, String> map = new TreeMap<>();
                map.put("type", String.valueOf(-1));
                map.put("msg", "参数不能为空");
                getMsg(map,handler);
                return;
            }
            String url = json.getString("url");
            if (TextUtils.isEmpty(url)){
                Map<String, String> map = new TreeMap<>();
                map.put("type", String.valueOf(-1));
                map.put("msg", "url不能为空");
                getMsg(map,handler);
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));//浏览网页
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        }catch (JSONException e){
            e.printStackTrace();
            Map<String, String> map = new TreeMap<>();
            map.put("type", String.valueOf(-1));
            map.put("msg",  e.toString());
            getMsg(map,handler);
        }catch (ActivityNotFoundException e){
            Map<String, String> map = new TreeMap<>();
            map.put("type",  String.valueOf(-1));
            map.put("msg", "用户未安装");
            getMsg(map,handler);
        }
    }

    @JavascriptInterface
    public void WeChatPay(Object obj, CompletionHandler<String> handler) {
        // 调用微信支付
        FnWeChatApi.WeChatPay(activity, obj, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> map) {
                getMsg(map, handler);
            }

            @Override
            public void success(Map<String, String> map) {
                getMsg(map, handler);
            }
        });

        handlerMsg(handler);
    }

    private void handlerMsg(CompletionHandler<String> handler) {
        WxApi.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Codes 0 and 1 are handled the same way: msg.obj must be a Map of strings, which
                // is sent to the page. The static field is then cleared so later messages cannot
                // reach this call. Any other code is ignored.
                switch (msg.what) {
                    case 0:
                        getMsg((Map<String, String>) msg.obj, handler);
                        //执行成功后需要销毁Handler
                        if (WxApi.handler != null) {
                            WxApi.handler = null;
                        }
                        break;
                    case 1:
                        getMsg((Map<String, String>) msg.obj, handler);
                        if (WxApi.handler != null) {
                            WxApi.handler = null;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Drops the static Handler so pending WeChat results no longer reach the page.
     */
    public static void cancelHandle() {
        if (handler != null) handler = null;
    }

    @JavascriptInterface
    public void openMini(Object obj, CompletionHandler<String> handler) {
        JSONObject json = (JSONObject) obj;
        if (json == null) {
            Map<String, String> map = FnWeChatApi.toMap("参数错错误", "-1");
            getMsg(map, handler);
            return;
        }

        String type = json.optString("type");
        if (TextUtils.isEmpty(type)) {
            try {
                // json and obj are the same object, so writing the default here means openMini
                // receives type "0" when the page omitted it.
                json.put("type", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        FnWeChatApi.openMini(obj, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> map) {
                getMsg(map, handler);
            }

            @Override
            public void success(Map<String, String> map) {
                getMsg(map, handler);
            }
        });
        handlerMsg(handler);
    }


    // 执行登录操作
    @JavascriptInterface
    public void login(Object obj, CompletionHandler<String> handler) {
        Log.e("xxx", "22222");
        FnWeChatApi.WeChatLogin(activity, obj, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> map) {
                getMsg(map, handler);
            }

            @Override
            public void success(Map<String, String> map) {
                // A successful login does not answer now; it parks the handler in
                // completionHandler for a later reply. Errors answer at once.
                setHandler(handler);
            }
        });
        handlerMsg(handler);
    }

    @JavascriptInterface
    public void onCheckInstallWeChat(Object obj, CompletionHandler<String> handler) {
        FnWeChatApi.onCheckInstallWeChat(activity, obj, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> map) {
                getMsg(map, handler);
            }

            @Override
            public void success(Map<String, String> map) {
                getMsg(map, handler);
            }
        });
        handlerMsg(handler);
    }

    @JavascriptInterface
    public void share(Object obj, CompletionHandler<String> handler) {
        // Logs the argument as Gson serialises it.
        Log.d("分享", new Gson().toJson(obj));
        FnWeChatApi.Share(activity, obj, new IFnWeChatListener() {
            @Override
            public void error(Map<String, String> map) {
                getMsg(map, handler);
            }

            @Override
            public void success(Map<String, String> map) {
                // As with login, a successful share only parks the handler; errors answer at once.
                setHandler(handler);
            }
        });
        handlerMsg(handler);
    }
}
