package com.privetro.jy_flssdk.listener;

import java.util.HashMap;

/** Results of JYFLSManager's calls and the welfare page's events; "data" holds the event's JSON string. */
public interface JYFLSEventListener {
    void eventListener(int code, String msg, HashMap<String, String> data);
}
