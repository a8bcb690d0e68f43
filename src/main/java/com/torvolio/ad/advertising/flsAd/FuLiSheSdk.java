/*
 * Wraps JYFLSManager. newInitApplication initializes it with an app key and only logs the outcome.
 * startPage opens its page for a user id and forwards the start result and later events to an
 * OnFuLiSheSdkListener. getInstance hands out one lazily created wrapper, so all callers share it.
 */
package com.torvolio.ad.advertising.flsAd;

import android.content.Context;
import android.util.Log;

import com.privetro.jy_flssdk.JYFLSManager;
import com.privetro.jy_flssdk.listener.JYFLSInitListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利社SDK
 */

public class FuLiSheSdk {

    private static final String TAG = FuLiSheSdk.class .getName();
    private String channelId;  //推广号ID
    private String userId; //用户ID
    private boolean isDebug; //是否开启调试模式，true为调试模式，false为正式模式。

    private static FuLiSheSdk fuLiSheSdk;


    private FuLiSheSdk(){

    }
    public static FuLiSheSdk getInstance(){
        if(null == fuLiSheSdk){
            fuLiSheSdk = new FuLiSheSdk();
        }
        return fuLiSheSdk;
    }

    public void newInitApplication(Context context,String AppKey) {
        // A code of 0 is logged as success and any other code as an error. The result is not
        // passed back to the caller, and the two-argument getInitStatus overload takes no action.
        JYFLSManager.getInstance().initSDK(AppKey, false, context, new JYFLSInitListener() {
            @Override
            public void getInitStatus(int code, String msg, HashMap<String, String> data) {
                if (0 == code) {
                    Log.e("fls success", String.format("code:%d, message:%s", code, msg));
                } else {
                    Log.e("fls error", String.format("code:%d, message:%s", code, msg));
                }
            }

            @Override
            public void getInitStatus(int code, String s) {

            }
        });
    }
    /**
     * @param isDebug
     * @param channelId
     * @param userId
     * @param onFuLiSheSdkListener
     */
    private FuLiSheSdk(boolean isDebug, String channelId, String userId, OnFuLiSheSdkListener onFuLiSheSdkListener) {
        this.channelId = channelId;
        this.userId = userId;
        this.isDebug = isDebug;
    }


    private void init(Context context) {

    }

    /**
     * Each call registers both callbacks again. The start result goes to OnInit and every later
     * event goes to OnShare. With a null listener, the event data is still parsed but nothing is
     * forwarded.
     */
    public void startPage(String uid, final OnFuLiSheSdkListener onFuLiSheSdkListener) {
        JYFLSManager.getInstance().startFLSWithUid(uid, (code, msg, data) -> {
            if(null != onFuLiSheSdkListener){
                onFuLiSheSdkListener.OnInit(code,msg);
            }
        });

        // 事件回调中的 "data" 为 JSON 字符串，解析后交给监听器
        JYFLSManager.getInstance().eventListener((code, msg, data) -> {
            String json = data.get("data");
            JSONObject jsonObject = null;
            // If the string is not valid JSON, the exception is only printed and OnShare receives
            // null as data, so listeners must accept a null JSONObject.
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(null != onFuLiSheSdkListener){
                onFuLiSheSdkListener.OnShare(code,msg,jsonObject);
            }
        });

    }

    /**
     * Callbacks raised by startPage. OnInit carries the code and message of the start request;
     * OnShare carries those of an event plus its parsed data.
     */
    public interface OnFuLiSheSdkListener {

        void OnInit(int code, String msg);

        void OnShare(int code, String msg, JSONObject data);
    }

}
