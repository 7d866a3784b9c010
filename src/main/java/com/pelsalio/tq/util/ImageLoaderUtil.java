package com.pelsalio.tq.util;

import android.widget.ImageView;

import com.easemob.applib.utils.LoaderImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Image loading of the com.pelsalio.tq screens, on the shared image loader.
 */
public class ImageLoaderUtil {

    /** An avatar from the network. */
    public static void displayHead(String url, ImageView iv) {
        LoaderImageUtil.loadImage(url, iv);
    }

    /** A picture from the network. */
    public static void displayPhoto(String url, ImageView iv) {
        LoaderImageUtil.loadPhoto(url, iv);
    }

    /** A picture file on this device. */
    public static void displayPhotoSDCard(String path, ImageView iv) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), iv);
    }
}
