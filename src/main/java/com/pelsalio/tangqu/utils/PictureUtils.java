package com.pelsalio.tangqu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture helpers.
 */
public class PictureUtils {

    /** Longest side of a decoded preview, in pixels. */
    private static final int MAX_SIDE = 800;

    /**
     * Decodes the image file, halving its size until the longest side fits MAX_SIDE. Null when the
     * file is not an image.
     */
    public static Bitmap getCompressBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
