/*
 * The three install checks only ask PackageManager whether the map app's package exists. Each open
 * method builds that app's own route URI, adds the start only when it is not (0, 0), encodes names
 * with null taken as "", and passes the string to open(). open() fires ACTION_VIEW bound to that
 * one package. Callers check the matching install method first, because startActivity throws
 * ActivityNotFoundException when the package is absent.
 */
package com.torvolio.ad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.xuexiang.xutil.XUtil;

/**
 * 文件描述：地图导航（高德、腾讯、百度）。A start of (0, 0) means "current position"; coordinates are
 * latitude first, GCJ-02.
 */
public class MapUtil {
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";

    /** The checks take no Context: they use the app context given to XUtil.init. */
    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PN_TENCENT_MAP);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    /**
     * getPackageInfo with flag 0 only looks the package up; NameNotFoundException means it is not
     * installed.
     */
    private static boolean isInstalled(String packageName) {
        try {
            XUtil.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openGaoDeNavi(Context context, double sLat, double sLon, String sName,
                                     double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(Uri.encode(context.getPackageName()));
        // The start is left out only when both coordinates are exactly 0. Example: sLat 0 and sLon
        // 116.4 still sends slat=0.0&slon=116.4.
        if (sLat != 0 || sLon != 0) {
            uri.append("&slat=").append(sLat).append("&slon=").append(sLon).append("&sname=").append(encode(sName));
        }
        uri.append("&dlat=").append(dLat).append("&dlon=").append(dLon).append("&dname=").append(encode(dName))
                .append("&dev=0&t=0");
        open(context, PN_GAODE_MAP, uri.toString());
    }

    public static void openTencentMap(Context context, double sLat, double sLon, String sName,
                                      double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (sLat != 0 || sLon != 0) {
            uri.append("&from=").append(encode(sName)).append("&fromcoord=").append(sLat).append(',').append(sLon);
        } else {
            // Here a missing start is spelled out as 我的位置 with CurrentLocation instead of being
            // left out.
            uri.append("&from=").append(Uri.encode("我的位置")).append("&fromcoord=CurrentLocation");
        }
        uri.append("&to=").append(encode(dName)).append("&tocoord=").append(dLat).append(',').append(dLon)
                .append("&referer=").append(Uri.encode(context.getPackageName()));
        open(context, PN_TENCENT_MAP, uri.toString());
    }

    public static void openBaiDuNavi(Context context, double sLat, double sLon, String sName,
                                     double dLat, double dLon, String dName) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (sLat != 0 || sLon != 0) {
            // Latitude, longitude and name are packed into one encoded origin value. The joining
            // '&' is added only with it, so the query never starts with '&'.
            uri.append("origin=").append(Uri.encode("latlng:" + sLat + "," + sLon + "|name:" + nonNull(sName))).append('&');
        }
        uri.append("destination=").append(Uri.encode("latlng:" + dLat + "," + dLon + "|name:" + nonNull(dName)))
                .append("&coord_type=gcj02&mode=driving&src=").append(Uri.encode(context.getPackageName()));
        open(context, PN_BAIDU_MAP, uri.toString());
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // A context that is not an Activity, such as the application context, needs a new task, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null name is sent as an empty encoded value.
     */
    private static String encode(String s) {
        return Uri.encode(nonNull(s));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
