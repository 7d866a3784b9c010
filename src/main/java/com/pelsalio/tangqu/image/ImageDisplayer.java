package com.pelsalio.tangqu.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelsalio.tangqu.utils.IvLoadUtil;

import java.io.File;

/**
 * Shows local pictures (photo picker thumbnails) through the app's image loader: the thumbnail
 * when it exists, else the picture itself.
 */
public class ImageDisplayer {

    private static ImageDisplayer instance;

    public static synchronized ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer();
        }
        return instance;
    }

    public void displayBmp(ImageView iv, String thumbPath, String sourcePath) {
        String path = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists() ? thumbPath : sourcePath;
        if (TextUtils.isEmpty(path)) {
            iv.setImageBitmap(null);
            return;
        }
        IvLoadUtil.getInstance().normaFile(path, iv);
    }
}
