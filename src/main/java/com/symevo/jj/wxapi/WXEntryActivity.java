/*
 * Receives the results that the WeChat OpenSDK sends back after a login or share request and
 * forwards them to the rest of the app. onCreate builds an IWXAPI for WxApi.APP_ID and hands it
 * the launching intent, so the SDK calls back onReq or onResp on this activity. onResp turns the
 * error code and request type into a TreeMap with "type" (the error code), "msg" and, for a
 * successful login, "data". It posts that map with what 0 to the static WxApi.handler when one is
 * set, and finishes the activity on every path. On API 26 a translucent or floating theme gets
 * special orientation handling through reflection. getAccessToken and getUserInfo chain two OkHttp
 * GET calls that turn a login code into user data.
 */
package com.symevo.jj.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.torvolio.ad.api.WxApi;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI api;
    protected Dialog requestDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android 8.0 throws from Activity.onCreate when a translucent or floating activity has a
        // fixed orientation, so the orientation is reset to unspecified before super.onCreate
        // runs; other API levels skip this.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        // The third argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, WxApi.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Overwrites screenOrientation in Activity's private mActivityInfo through reflection; any
     * failure is printed and the method returns false, leaving the orientation unchanged.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo)field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Incoming requests are only logged; the activity is not finished here.
     */
    @Override
    public void onReq(BaseReq req) {
        Log.d("xxxx3333", "bbb");

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("xxxx3333", "bbb");
        // Every branch ends in finish(), and a result is posted only when WxApi.handler is
        // non-null, otherwise it is dropped. For example, a successful login with code "c1" posts
        // type ERR_OK, msg "success" and data {"weChatCode":"c1"}.
        switch (baseResp.errCode) {
            // Denied, banned, send-failed and unsupported results share one reply with msg
            // "denied", whatever the request type.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_BAN:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                if(WxApi.handler!= null){
                    Map<String, Object> objectMap = new TreeMap<>();
                    objectMap.put("type",baseResp.errCode);
                    objectMap.put("msg","denied");
                    Message message = new Message();
                    message.what = 0;
                    message.obj = objectMap;
                    WxApi.handler.sendMessage(message);
                    finish();
                }else{
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消了
                Log.e("quxiao","用户取消");
                // Cancelled logins and shares get different msg values; a cancel for any other
                // request type finishes without posting.
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        if(WxApi.handler!= null){
                            Map<String, Object> objectMap = new TreeMap<>();
                            objectMap.put("type",baseResp.errCode);
                            objectMap.put("msg","cancel");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = objectMap;
                            WxApi.handler.sendMessage(message);
                            finish();
                        }else{
                            finish();
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        //分享取消
                        Log.i("JavaUnity", "分享取消");
                        if(WxApi.handler!= null){
                            Map<String, Object> objectMap = new TreeMap<>();
                            objectMap.put("type",baseResp.errCode);
                            objectMap.put("msg","分享取消");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = objectMap;
                            WxApi.handler.sendMessage(message);
                            finish();
                        }else{
                            finish();
                        }
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.e("baseResp.getType()","" +baseResp.getType());
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        Log.d("fantasychongwxlogin", "");

                        // The cast holds because the type is COMMAND_SENDAUTH; Gson turns the code
                        // map into a JSON string, so "data" holds text, not a nested map.
                        String code = ((SendAuth.Resp) baseResp).code;
                        if(WxApi.handler != null){
                            Map<String, Object> objectMap = new TreeMap<>();
                            objectMap.put("type",baseResp.errCode);
                            Map<String, Object> data = new HashMap<>();
                            data.put("weChatCode",code);
                            objectMap.put("data",new Gson().toJson(data));
                            objectMap.put("msg","success");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = objectMap;
                            WxApi.handler.sendMessage(message);
                            finish();
                        }else{
                            finish();
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        if(WxApi.handler != null){
                            Map<String, Object> objectMap = new TreeMap<>();
                            objectMap.put("type",baseResp.errCode);
                            objectMap.put("msg","success");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = objectMap;
                            WxApi.handler.sendMessage(message);
                            finish();
                        }else{
                            finish();
                        }
                        break;
                    // A success for any other request type is posted with msg "cancel", the same
                    // as a cancelled login.
                    default:

                        if(WxApi.handler != null){
                            Map<String, Object> objectMap = new TreeMap<>();
                            objectMap.put("type",baseResp.errCode);
                            objectMap.put("msg","cancel");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = objectMap;
                            WxApi.handler.sendMessage(message);
                            finish();
                        }else{
                            finish();
                        }
                        break;
                }
                break;
            // Any other error code finishes without notifying the handler.
            default:
                    finish();
                break;
        }



    }

    /**
     * Tests this activity's theme by reading the internal Window styleable array and calling the
     * hidden static ActivityInfo.isTranslucentOrFloating through reflection. Any reflective
     * failure is printed and the method answers false, so both orientation workarounds are
     * skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Applies the same API 26 theme test as onCreate: a fixed orientation requested later would
     * hit the same exception, so such a call is dropped and logged, and all other calls reach the
     * framework.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            // on API 26 the request is skipped for translucent or floating activities
            if (isTranslucentOrFloating()) {
                Log.d("XLog.BASE","avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends an asynchronous GET that exchanges a login code for an access token and openid, then
     * starts getUserInfo from the response callback, which runs on an OkHttp worker thread rather
     * than the main thread.
     */
    private void getAccessToken(String code){
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=")
                .append(WxApi.APP_ID)
                .append("&secret=")
                .append("")
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");

        // Only the base address is logged, without the query that carries the code.
        Log.d("urlurl","https://api.weixin.qq.com/sns/oauth2/access_token");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(buffer.toString())
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // A network failure is only logged, so the chain stops here and nothing reaches
            // WxApi.handler.
            @Override
            public void onFailure(Call call, IOException e) {

                Log.d("fan12", "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.d("fan12", "onResponse: "+response.code());

                JSONObject jsonObject = null;
                String token = null;
                String openid = null;
                // If the body is not JSON or lacks a field, the exception is printed, any value
                // not yet read stays null, and getUserInfo is still called with it.
                try {
                    jsonObject = new JSONObject(string);
                    token = jsonObject.getString("access_token");
                    openid = jsonObject.getString("openid");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getUserInfo(token, openid);
            }
        });
    }

    /**
     * Requests the user profile, with the token and openid placed into the query string as given.
     */
    private void getUserInfo(String access_token, final String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                access_token + "&openid=" + openid;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("fan12", "onFailure: ");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read, which consumes and closes it, and then discarded; only the
                // response summary is logged, so the profile is passed nowhere else.
                response.body().string();
                Log.e("xxxx",response.toString());

            }
        });
    }

}
