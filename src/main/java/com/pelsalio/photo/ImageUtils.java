/*
 * Shrinks an image file before use. It decodes the file to fit about half the screen size. If the
 * decoded bitmap is still over 800 pixels on either side, it rescales the bitmap, writes it as a
 * quality-60 JPEG into tmpDir under the app cache, and returns that path. Otherwise, or when
 * writing fails or anything throws, it returns the original fileName.
 */
package com.pelsalio.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelsalio.tangqu.AppContext;
import com.lannelix.android.common.util.OfflineUtils;
import com.lannelix.tangqu.utils.ScalingUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageUtils {

    // 压缩图片
    public static String compressImageFile(Context context, String fileName) {
        // The target is half of each screen dimension; for example, a 1080 by 1920 screen gives a
        // target of 540 by 960.
        int desWidth = ScreenUtil.getScreenWidth(context) / 2;
        int desHeight = ScreenUtil.getScreenHeight(context) / 2;
        String strMyImagePath = null;
        try {

            // fit方法将原图读入时压缩，避免OOM
            Bitmap loadedBitmap = ScalingUtilities.decodeFile(fileName, desWidth, desHeight,
                    ScalingUtilities.ScalingLogic.FIT);
            // With that 540 by 960 target, a bitmap decoded to 540 by 960 is over 800 in height
            // and is rewritten, while one decoded to 600 by 700 returns the original path.
            if (loadedBitmap.getWidth() > 800 || loadedBitmap.getHeight() > 800) {
                Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(loadedBitmap,
                        desWidth, desHeight, ScalingUtilities.ScalingLogic.FIT);

                String cachePath = AppContext.getInstance().getCacheDir().getPath();
                File mFolder = new File(cachePath + "/tmpDir"); // 临时文件夹
                if (!mFolder.exists()) {
                    mFolder.mkdir();
                }

                // The cache name is derived from the source path, so the same source maps to the
                // same cache file and overwrites it on each call.
                String imageCacheName = OfflineUtils.offlineFileName(fileName) + ".jpg";

                File fileCacheItem = new File(mFolder.getAbsolutePath(), imageCacheName);
                // Save bitmap to cache directory
                strMyImagePath = fileCacheItem.getAbsolutePath();
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(fileCacheItem);
                    // 减小图片占用空间大小
                    if (!scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
                        // A failed compress clears the path, so the fallback below returns
                        // fileName.
                        strMyImagePath = null;
                    }
                    out.flush();
                    out.close();

                } catch (FileNotFoundException e) {
                    strMyImagePath = null;
                    e.printStackTrace();
                } catch (Exception e) {
                    strMyImagePath = null;
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                scaledBitmap.recycle();

            } else {
                loadedBitmap.recycle();
                return fileName;
            }
        } catch (Throwable e) {
        }

        // 未得到压缩文件路径时返回原路径
        if (strMyImagePath == null) {
            // Covers a failed write and any Throwable caught above, such as a null bitmap from
            // decoding.
            strMyImagePath = fileName;
        }
        return strMyImagePath;

    }

}
