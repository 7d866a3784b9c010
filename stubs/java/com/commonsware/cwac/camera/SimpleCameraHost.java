// Stand-in for the CWAC-Camera library (com.commonsware.cwac.camera, not served): a host that names
// a fresh file in the app's pictures folder for each picture and does nothing more with it.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SimpleCameraHost implements CameraHost {

    private final Context mContext;

    public SimpleCameraHost(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public File getPhotoPath() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmssSSS", Locale.US).format(new Date());
        return new File(dir, "Photo-" + stamp + ".jpg");
    }

    @Override
    public void saveImage(PictureTransaction xact, Bitmap bitmap) {
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
    }
}
