// Stand-in for the CWAC-Camera library (com.commonsware.cwac.camera, not served): what a camera view
// asks of its host.
package com.commonsware.cwac.camera;

import android.graphics.Bitmap;

import java.io.File;

public interface CameraHost {

    /** Where the picture is written as a JPEG. */
    File getPhotoPath();

    void saveImage(PictureTransaction xact, Bitmap bitmap);

    void saveImage(PictureTransaction xact, byte[] image);
}
