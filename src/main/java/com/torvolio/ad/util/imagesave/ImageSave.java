/*
 * Saves an image to the device gallery, taking it either from a base64 string or from an HTTP URL.
 * Each public entry point builds a Handler.Callback that turns message codes into
 * OnImageLoadListener calls, then starts a worker thread. The thread reports begin, gets a Bitmap,
 * and passes it to saveImageToPhotos. That method writes a JPEG, inserts it into MediaStore, asks
 * for a media scan, and reports the path or an error through the same callback. The callback is
 * called directly rather than posted to a Handler, so listener methods run on the worker thread.
 */
package com.torvolio.ad.util.imagesave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.xuexiang.xutil.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSave {


    /**
     * Message codes passed to the callback; for success and failure, obj holds a String, either
     * the saved path or an error message.
     */
    private static final int SAVE_SUCCESS = 0;
    private static final int SAVE_FAILURE = 1;
    private static final int SAVE_BEGIN = 2;

    public interface OnImageLoadListener {
        void onBegin();
        void onSuccess(String path);
        void onError(String msg);
    }
    private static final String TAG = ImageSave.class.getName();

    public void imageBase64DownLoad(Context context, String base64, OnImageLoadListener listener) {
        // Maps each code to one listener method and ignores unknown codes; the boolean result is
        // discarded by every caller here.
        Handler.Callback callback = msg -> {
            switch (msg.what) {
                case SAVE_SUCCESS:
                    listener.onSuccess((String) msg.obj);
                    break;
                case SAVE_FAILURE:
                    listener.onError((String) msg.obj);
                    break;
                case SAVE_BEGIN:
                    listener.onBegin();
                    break;
            }
            return false;
        };
        // A new thread is started per call; onBegin fires first, and each return path of
        // saveImageToPhotos then sends one success or failure message.
        new Thread(() -> {
            Message showMsg = new Message();
            showMsg.what = SAVE_BEGIN;
            callback.handleMessage(showMsg);
            // A null Bitmap from decoding is not checked here; saveImageToPhotos reports it as
            // "bitmap is null".
            Bitmap bitmap = ImageBase64.base64ToPicture(base64);
            saveImageToPhotos(context, bitmap, callback);
        }).start();
    }

    /**
     * Fetches through downloadBitmap, which sets no timeout. A failed download or undecodable data
     * reaches the listener as "bitmap is null".
     */
    public void imageNetDownLoad(Context context, String urls, OnImageLoadListener listener) {
        Handler.Callback callback = msg -> {
            switch (msg.what) {
                case SAVE_SUCCESS:
                    listener.onSuccess((String) msg.obj);
                    break;
                case SAVE_FAILURE:
                    listener.onError((String) msg.obj);
                    break;
                case SAVE_BEGIN:
                    listener.onBegin();
                    break;
            }
            return false;
        };
        new Thread(() -> {
            Message showMsg = new Message();
            showMsg.what = SAVE_BEGIN;
            callback.handleMessage(showMsg);
            // downloadBitmap returns null on an IOException or undecodable data, which becomes a
            // failure message.
            Bitmap bitmap = downloadBitmap(urls);
            saveImageToPhotos(context, bitmap, callback);
        }).start();
    }



    /**
     * 获取网落图片资源
     * @param imageurl
     * @return
     */
    public Bitmap downloadBitmapWithTimeout(String imageurl) {
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited to 6000 ms, and any exception gives a null result.
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            connection.setUseCaches(false); //设置不使用缓存
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void saveImageToPhotos(Context context, Bitmap bmp, Handler.Callback callback) {
        // Stops before any directory or file is created.
        if (bmp == null) {
            Message showMsg = new Message();
            showMsg.what = SAVE_FAILURE;
            showMsg.obj = "bitmap is null";
            callback.handleMessage(showMsg);
            return;
        }
        // The file name is the current time in milliseconds plus ".jpg", which is also passed as
        // the MediaStore title.
        String fileName = System.currentTimeMillis() + ".jpg";
        File saveDir = new File(FileUtils.getDiskFilesDir());
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        File fileForJpeg = new File(saveDir, fileName);
        try {
            // The FileOutputStream that follows truncates the file, so an existing file at this
            // path is overwritten.
            FileUtils.createOrExistsFile(fileForJpeg);
            FileOutputStream outStream = new FileOutputStream(fileForJpeg);
            // Quality 100 is the highest JPEG quality setting; any IOException from writing is
            // reported with its message.
            bmp.compress(Bitmap.CompressFormat.JPEG,  100, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            Message showMsg = new Message();
            showMsg.what = SAVE_FAILURE;
            showMsg.obj = e.getMessage();
            callback.handleMessage(showMsg);
            return;
        }
        //保存图片后插入图库并扫描文件以更新媒体库
        try {
            // Registers the written file in the gallery; the returned URI is ignored, and only
            // FileNotFoundException is reported as a failure.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), fileForJpeg.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            Message showMsg = new Message();
            showMsg.what = SAVE_FAILURE;
            showMsg.obj = e.getMessage();
            callback.handleMessage(showMsg);
            return;
        }
        // The scan runs asynchronously, so success is reported without waiting for it to finish.
        scanFile(context, fileForJpeg.getAbsolutePath());

        // The reported path is the file in the disk files directory, not the MediaStore entry.
        String imgPath = fileForJpeg.getPath();
        Message showMsg = new Message();
        showMsg.what = SAVE_SUCCESS;
        showMsg.obj = imgPath;
        callback.handleMessage(showMsg);
    }
    /**
     * Uses no timeouts, catches only IOException, and returns null for both network failure and
     * data that BitmapFactory cannot decode.
     */
    public static final Bitmap downloadBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn;
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void scanFile(Context context, String filePath) {
        try {
            // Passing null as the MIME types lets the scanner infer the type from the file. The
            // completion listener only logs the path and URI.
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("*******", "Scanned " + path + ":");
                    Log.e("*******", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
