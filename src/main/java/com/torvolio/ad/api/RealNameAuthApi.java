/*
 * Bridges a web page's real-name face verification to native code. requestCertifyId posts the
 * user's name and ID number to the URL in the face_verify_url string resource and hands back a
 * certify ID. ocrFace runs the Aliyun ZIM face check for that ID. getMetaInfo returns the device
 * meta info string from the ZIM SDK. The three methods share one ZIM facade built in the
 * constructor, and each sends its answer to the page as a JSON string through the DSBridge
 * handler's setProgressData.
 */
package com.torvolio.ad.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.aliyun.aliyunface.api.ZIMCallback;
import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.aliyun.aliyunface.api.ZIMResponse;
import com.torvolio.ad.R;
import com.torvolio.ad.core.BaseApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class RealNameAuthApi extends BaseApi {
    private static final String TAG = RealNameAuthApi.class.getName();
    /**
     * Built in the constructor; ocrFace and getMetaInfo rebuild it from the activity if it is
     * null.
     */
    private ZIMFacade zimFacade;
    private DWebView mWebView;
    private Activity activity;

    public RealNameAuthApi(DWebView mWebView, Activity activity) {
        super(activity);
        this.mWebView = mWebView;
        this.activity = activity;
        // The SDK is installed for this activity before the facade is built from the same
        // activity, and the facade is then kept for later verify calls.
        ZIMFacade.install(activity);
        zimFacade = ZIMFacadeBuilder.create(activity);
    }

    @JavascriptInterface
    public void requestCertifyId(Object params, CompletionHandler<String> handler) {
        try {
            // The argument must be JSON text with string fields certName and certNo. A missing
            // field makes getString throw, which lands in the outer catch.
            if (params != null && !TextUtils.isEmpty(params.toString())) {
                JSONObject jsonObject = new JSONObject(params.toString());
                String certName = jsonObject.getString("certName");
                String certNo = jsonObject.getString("certNo");

                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("certName", certName);
                formBody.add("certNo", certNo);
                FormBody body = formBody.build();

                // The form body is posted with enqueue, so this method returns at once and the
                // reply is handled later on an OkHttp worker thread.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(activity.getString(R.string.face_verify_url))
                        .header("content-type", "application/x-www-form-urlencoded")
                        .post(body)
                        .build();

                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Both network failures and replies that cannot be read as the expected
                        // JSON end here, giving the page {"code":0,"message":"请求出错"}.
                        Log.d(TAG, "requestCertifyId onFailure: ");
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("code", 0);
                            jsonObject.put("message", "请求出错");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        handler.setProgressData(jsonObject.toString());
                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read as text first; any JSON problem below is rerouted
                        // to onFailure instead of reaching the page half-built.
                        String string = response.body().string();
                        Log.d(TAG, " requestCertifyId onResponse: " + string);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(string);
                            int code = jsonObject.getInt("code");
                            JSONObject js = new JSONObject();
                            // Code 1000 means success: data is an object and only its certify_id
                            // is passed on, so
                            // {"code":1000,"message":"ok","data":{"certify_id":"abc"}} becomes
                            // {"code":1000,"message":"ok","data":"abc"}. Any other code copies
                            // message and data as strings, so data must still be present or the
                            // reply falls to onFailure.
                            if (code == 1000) {
                                js.put("code", code);
                                js.put("message", jsonObject.getString("message"));
                                JSONObject data = jsonObject.getJSONObject("data");
                                js.put("data", data.getString("certify_id"));
                            } else {
                                js.put("code", code);
                                js.put("message", jsonObject.getString("message"));
                                js.put("data", jsonObject.getString("data"));
                            }
                            handler.setProgressData(js.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "" + e.toString());
                            onFailure(call, new IOException(e));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Reached when the argument is not valid JSON or lacks a field. The page then gets an
            // event/message pair rather than the code/message shape used for server replies.
            e.printStackTrace();
            try {
                JSONObject js = new JSONObject();
                js.put("event", "error");
                js.put("message", e.toString());
                handler.setProgressData(js.toString());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

        }
    }

    @JavascriptInterface
    public void ocrFace(Object params, CompletionHandler<String> handler) {
        String certifyId = "";
        try {
            // certifyId is the value requestCertifyId returns as data.
            JSONObject jsonObject = new JSONObject(params.toString());
            certifyId = jsonObject.getString("certifyId");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (zimFacade == null) {
            zimFacade = ZIMFacadeBuilder.create(activity);
        }
        zimFacade.verify(certifyId, true,
                new ZIMCallback() {
                    @Override
                    public boolean response(ZIMResponse zimResponse) {
                        // Only ZIM code 1000 counts as a pass, answered with code 1000 and "认证成功".
                        // Any other code is passed through with "认证失败". A null response is
                        // reported as 1001, so the page still receives a numeric code.
                        if (zimResponse != null && 1000 == zimResponse.code) {
                            //认证通过
                            Log.d(TAG, "response: " + zimResponse);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code", 1000);
                                jsonObject.put("message", "认证成功");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            handler.setProgressData(jsonObject.toString());
                        } else {
                            //认证失败
                            Log.d("xxxx", "response: " + (zimResponse != null ? zimResponse.code : null));
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (zimResponse != null) {
                                    jsonObject.put("code", zimResponse.code);
                                } else {
                                    jsonObject.put("code", 1001);
                                }
                                jsonObject.put("message", "认证失败");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            handler.setProgressData(jsonObject.toString());
                        }
                        return true;
                    }
                });
    }

    @JavascriptInterface
    public void getMetaInfo(Object params, CompletionHandler<String> handler) {
        if (zimFacade == null) {
            zimFacade = ZIMFacadeBuilder.create(activity);
        }
        // getMetaInfos is a static call and does not use the facade instance. Its string is
        // returned under the message key.
        String metaInfo = ZIMFacade.getMetaInfos(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", metaInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setProgressData(jsonObject.toString());
    }


}
