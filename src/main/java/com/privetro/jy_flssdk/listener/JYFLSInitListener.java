package com.privetro.jy_flssdk.listener;

import java.util.HashMap;

/** The result of JYFLSManager.initSDK: code 0 is success. */
public interface JYFLSInitListener {
    void getInitStatus(int code, String msg, HashMap<String, String> data);

    void getInitStatus(int code, String msg);
}
