package com.torvolio.ad.core;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * 文件描述：JS 接口的基类，持有页面所在的 Activity，并把结果以 JSON 字符串交给页面
 */
public class BaseApi {
    protected Activity activity;

    public BaseApi(Activity activity) {
        this.activity = activity;
    }

    /** Sends the map to the page as a JSON object string. */
    protected void getMsg(Map<String, String> map, CompletionHandler<String> handler) {
        handler.setProgressData(new JSONObject(map).toString());
    }

    protected void getMsgObject(Map<String, Object> map, CompletionHandler<String> handler) {
        handler.setProgressData(new JSONObject(map).toString());
    }
}
