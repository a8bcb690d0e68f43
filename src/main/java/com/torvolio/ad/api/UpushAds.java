/*
 * Shows an in-app message ad through FnMessageAd, except when the device's Wi-Fi uses a proxy;
 * then it shows a warning dialog if the activity is still alive and loads no ad.
 */
package com.torvolio.ad.api;

import android.app.Activity;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.api.message.FnMessageAd;
import com.torvolio.ad.util.OsUtil;

public class UpushAds {


    public void showInAppAd(Activity activity, AdCallback adCallback) {

        if (OsUtil.isWifiProxy(activity)){
            if (activity != null && !activity.isFinishing()) {
                OsUtil.alertShow("禁止代理网络使用，请更换网络",activity);
            }
            return;
        }

        FnMessageAd popad = new FnMessageAd();
        popad.loadAd(activity, adCallback);
    }
}
