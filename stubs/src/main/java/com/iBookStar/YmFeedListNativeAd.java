// Stand-in for the Ym ad SDK (com.iBookStar): one native feed ad built from the position id and its index. Even
// indexes are app ads with a poster image, odd ones are video ads. Its icon and poster are small solid-colour PNG
// files (file: URLs); the views bound to it report clicks, and binding reports the exposure on the main looper.
package com.iBookStar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iBookStar.views.YmMediaAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class YmFeedListNativeAd {

    private final String posId;
    private final int index;
    private final int color;
    private Activity activity;

    YmFeedListNativeAd(String posId, int index) {
        this.posId = posId;
        this.index = index;
        this.color = Color.HSVToColor(new float[]{((posId.hashCode() & 0xff) + index * 97) % 360, 0.6f, 0.9f});
    }

    public String getIconUrl() {
        return imageFile("icon", Color.DKGRAY);
    }

    public String getImageUrl() {
        return imageFile("poster", color);
    }

    public String getTitle() {
        return "Ym ad " + posId + "-" + (index + 1);
    }

    public String getDesc() {
        return "Feed ad " + (index + 1) + " of position " + posId;
    }

    public boolean isAppAd() {
        return index % 2 == 0;
    }

    public boolean isVideoAd() {
        return index % 2 == 1;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** Clicks on the given views report onAdClick; the exposure follows on the main looper (onAdError when the
     *  attached activity is gone). */
    public View bindView(View view, List<View> clickViews, final FeedListNativeAdInteractionListener listener) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    listener.onAdError();
                } else {
                    listener.onAdShow();
                }
            }
        });
        return view;
    }

    public void bindMediaView(YmMediaAdView mediaView) {
        mediaView.setBackgroundColor(color);
        mediaView.setVisibility(View.VISIBLE);
    }

    private String imageFile(String kind, int fill) {
        File file = new File(System.getProperty("java.io.tmpdir"), "ym_" + kind + "_" + posId + "_" + index + ".png");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(fill);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The URL is still handed out; the caller's image load then reports the failure.
        }
        return file.toURI().toString();
    }

    public interface FeedListNativeAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdError();
    }
}
