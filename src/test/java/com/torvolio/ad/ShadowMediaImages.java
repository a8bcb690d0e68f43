package com.torvolio.ad;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's legacy graphics (the only mode on every host) cannot open a file with ImageDecoder, which
 * insertImage(path) uses; this decodes the file with BitmapFactory and goes on with the platform's
 * insertImage(bitmap).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {
    @Implementation
    protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
        return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(imagePath), name, description);
    }
}
