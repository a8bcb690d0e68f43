// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): the content (CPU) view, a feed of content items
// with one ad among them.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CpuAdView extends LinearLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appId;
    private final int channelId;
    private final CPUWebAdRequestParam param;
    private final CpuAdViewInternalStatusListener listener;

    public CpuAdView(Context context, String appId, int channelId, CPUWebAdRequestParam param,
                     CpuAdViewInternalStatusListener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.appId = appId;
        this.channelId = channelId;
        this.param = param;
        this.listener = listener;
    }

    /** Loads the channel's content on the main looper; an empty or malformed app id ends in loadDataError. */
    public void requestData() {
        // The stub builds two local TextViews instead of loading Baidu's content page over the
        // network, and never calls onExitLp.
        main.post(() -> {
            if (appId == null || !appId.matches("[A-Za-z0-9]+") || channelId <= 0) {
                listener.loadDataError("invalid appid or channel: " + appId + "/" + channelId);
                return;
            }
            removeAllViews();
            String contentId = appId + "-" + channelId + "-1";
            String adId = appId + "-" + channelId + "-ad";
            addView(item("content " + contentId, v -> {
                listener.onContentClick();
                Map<String, Object> status = new HashMap<>();
                status.put("type", "news");
                status.put("contentId", contentId);
                status.put("userId", param == null ? "" : param.customUserId);
                listener.onLpContentStatus(status);
            }));
            addView(item("ad " + adId, v -> listener.onAdClick()));
            listener.onContentImpression(contentId);
            listener.onAdImpression(adId);
        });
    }

    private TextView item(String text, OnClickListener click) {
        TextView view = new TextView(getContext());
        view.setText(text);
        boolean dark = param != null && param.darkMode;
        view.setTextColor(dark ? Color.WHITE : Color.BLACK);
        view.setBackgroundColor(dark ? Color.DKGRAY : Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, param == null ? CpuLpFontSize.REGULAR.sp : param.fontSize.sp);
        view.setOnClickListener(click);
        return view;
    }

    public interface CpuAdViewInternalStatusListener {
        void loadDataError(String message);

        void onAdClick();

        void onAdImpression(String impressionAdNums);

        void onContentClick();

        void onContentImpression(String impressionContentNums);

        void onLpContentStatus(Map<String, Object> data);

        void onExitLp();
    }
}
