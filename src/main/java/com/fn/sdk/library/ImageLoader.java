package com.fn.sdk.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL on a background thread. The callback runs on that thread, so callers
 * post view work to the UI thread.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFail(String errMsg);
    }

    /**
     * A width and height above 0 scale the bitmap to that size; 0 keeps the image's own size.
     */
    public static void load(final URL url, final int width, final int height, final ImageLoadCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try (InputStream in = url.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    callback.onFail(e.getMessage());
                    return;
                }
                if (bitmap == null) {
                    callback.onFail("not an image: " + url);
                } else if (width > 0 && height > 0) {
                    callback.onSuccess(Bitmap.createScaledBitmap(bitmap, width, height, true));
                } else {
                    callback.onSuccess(bitmap);
                }
            }
        }, "ImageLoader");
        thread.setDaemon(true);
        thread.start();
    }
}
