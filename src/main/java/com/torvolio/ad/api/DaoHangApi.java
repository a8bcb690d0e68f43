/*
 * Exposes navigate to JavaScript in a BWebView through dsbridge. It reads a destination from the
 * JSON argument and then shows a bottom popup listing three map apps and a cancel button. The
 * parsed coordinates and name are kept in fields that one shared click listener reads when a
 * button is tapped, so the target is whatever the latest navigate call stored. Bad input is
 * answered on the CompletionHandler with a code and message object from getJson and shows no
 * popup. A successful call sends nothing through the handler.
 */
package com.torvolio.ad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.ad.R;
import com.torvolio.ad.core.BaseApi;
import com.torvolio.ad.util.BWebView;
import com.torvolio.ad.util.MapUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 文件描述：导航
 */
public class DaoHangApi extends BaseApi {


    /**
     * Written by navigate and read by the click listener at tap time. A call that fails partway
     * can leave longitude updated while latitude and locationName keep older values.
     */
    private double longitude = 0.0, latitude = 0.0;
    /**
     * Replaced on each navigate call; the click listener dismisses whichever popup this field
     * holds at tap time.
     */
    private PopupWindow popupwindow;
    private String locationName = "";
    private BWebView mWebView;

    public DaoHangApi(BWebView webView, Activity activity) {
        super(activity);
        this.mWebView = webView;
    }

    /**
     * Builds the reply for the JavaScript caller. Code 0 means no argument was given and code 1
     * means the argument could not be parsed.
     */
    private JSONObject getJson(int code, String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
            obj.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }



    @JavascriptInterface
    public void navigate(Object json, CompletionHandler<JSONObject> handler) {
        if (null == json) {
            handler.setProgressData(getJson(0, "没有目标经纬!"));
            return;
        }
        // The argument is expected to be a JSONObject; any other type makes this cast throw
        // ClassCastException outside the try block.
        JSONObject jsonObj = (JSONObject) json;
        try {
            // All three keys are required. getString accepts numbers or numeric strings, and a
            // missing key or a coordinate that is not a number returns code 1 before any menu is built.
            longitude = Double.parseDouble(jsonObj.getString("endlongitude"));//目标经度
            latitude = Double.parseDouble(jsonObj.getString("endlatitude"));//目标纬度
            locationName = jsonObj.getString("locationName");//位置名字
        } catch (JSONException | NumberFormatException e) {
            handler.setProgressData(getJson(1, "参数格式有问题！"));
            return;
        }

        final View  menuView =LayoutInflater.from(activity).inflate(
                R.layout.pop_menu, null);

        TextView gaodeBtn = menuView.findViewById(R.id.btn_gaode);
        TextView tengxunBtn = menuView.findViewById(R.id.btn_tengxun);
        TextView baiduBtn = menuView.findViewById(R.id.btn_baidu);
        TextView cancelBtn = menuView.findViewById(R.id.btn_cancel);

        // The popup spans the full screen width and is 220 dp tall, converted to pixels for the
        // current density.
        final int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = dp2px(activity, 220f);

        // 设置popupwindow的尺寸
        popupwindow = new PopupWindow(menuView, width, height);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each map button opens its app only when MapUtil reports it installed and
                // otherwise shows a toast; latitude is passed before longitude. Whichever button
                // was tapped, the popup is dismissed after the switch.
                switch (v.getId()) {
                    case R.id.btn_gaode:
                        if (MapUtil.isGdMapInstalled()) {
                            MapUtil.openGaoDeNavi(activity, 0, 0, null, latitude, longitude, locationName);
                        } else {
                            Toast.makeText(activity, "尚未安装高德地图", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.btn_tengxun:
                        if (MapUtil.isTencentMapInstalled()) {
                            MapUtil.openTencentMap(activity, 0, 0, null, latitude, longitude, locationName);
                        } else {
                            Toast.makeText(activity, "尚未安装腾讯图", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.btn_baidu:
                        if (MapUtil.isBaiduMapInstalled()) {
                            MapUtil.openBaiDuNavi(activity, 0, 0, null, latitude, longitude, locationName);
                        } else {
                            Toast.makeText(activity, "尚未安装百度地图", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.btn_cancel:
                        popupwindow.dismiss();
                        break;
                    default:
                        break;
                }
                popupwindow.dismiss();
            }
        };
        gaodeBtn.setOnClickListener(onClickListener);
        tengxunBtn.setOnClickListener(onClickListener);
        baiduBtn.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(onClickListener);
        popupwindow.setAnimationStyle(R.style.AnimBottom);
        // 设置可以获取焦点
        popupwindow.setFocusable(true);
        // 不允许触摸弹出框以外的区域
        popupwindow.setOutsideTouchable(false);
        // 设置半透明背景

        popupwindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
        // 在窗口底部居中显示
        popupwindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.625, 220 dp gives
     * 577.5 + 0.5 = 578.0, so 578; at density 3.0 it gives 660.5, which truncates to 660.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
