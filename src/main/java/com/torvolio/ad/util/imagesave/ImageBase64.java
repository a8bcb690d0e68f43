package com.torvolio.ad.util.imagesave;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * 文件描述：Base64 图片解码
 */
public class ImageBase64 {
    /**
     * Decodes the page's image, with or without a "data:image/...;base64," prefix. Returns null on any
     * failure and never throws.
     */
    public static Bitmap base64ToPicture(String base64) {
        try {
            if (TextUtils.isEmpty(base64)) return null;
            int comma = base64.indexOf("base64,");
            String data = comma < 0 ? base64 : base64.substring(comma + "base64,".length());
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
