// Stand-in for the CWAC-Camera library's CameraView (com.commonsware.cwac.camera, not served). There
// is no camera device: between onResume() and onPause() the view shows a plain grey preview, and
// takePicture() takes that preview as the picture. It renders a bitmap of the view's size, writes
// it as a JPEG to the file the host names, then hands the host the bitmap and the JPEG bytes.
// Video recording only keeps the recording state; no video is made.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraView extends FrameLayout {

    private static final int PREVIEW_COLOR = 0xFF808080;

    private boolean mPreviewing;
    private boolean mRecording;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void onResume() {
        mPreviewing = true;
        setBackgroundColor(PREVIEW_COLOR);
    }

    public void onPause() {
        mPreviewing = false;
        mRecording = false;
        setBackgroundColor(Color.BLACK);
    }

    /** The stand-in preview is always sharp. */
    public void autoFocus() {
    }

    public void takePicture(PictureTransaction xact) {
        if (!mPreviewing) {
            throw new IllegalStateException("camera is not open: call onResume() first");
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 320,
                getHeight() > 0 ? getHeight() : 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PREVIEW_COLOR);
        draw(new Canvas(bitmap));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] image = jpeg.toByteArray();
        try {
            FileOutputStream out = new FileOutputStream(xact.host.getPhotoPath());
            try {
                out.write(image);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("CameraView", "could not write the picture", e);
        }
        xact.host.saveImage(xact, bitmap);
        xact.host.saveImage(xact, image);
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void record() {
        if (!mPreviewing) {
            throw new IllegalStateException("camera is not open: call onResume() first");
        }
        mRecording = true;
    }

    public void stopRecording() {
        mRecording = false;
    }
}
