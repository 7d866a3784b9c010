/*
 * Gets a photo from the camera or the gallery, crops it to a square of at most 256 by 256 pixels,
 * and hands the cropped image's Uri to the subclass through onSuccess. The camera writes to a
 * fixed file whose Uri is kept in mImageCaptureUri. The gallery pick goes through the Crop
 * library. onActivityResult routes each result by request code: camera and pick results start the
 * crop, and crop results go to handleCrop. The capture Uri is saved and restored with the instance
 * state, so it is still known if the activity is recreated while the camera app is open.
 */
package com.pelsalio.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.tq.ui.fragment.dialog.HeaderChooseDialog;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * 步骤：先调用cropImage(String title)显示裁剪dialog，然后在onSuccess(Uri imageUri)中上传图片
 */
public abstract class CropAndUploadActivity extends CWActivity {

    /**
     * Where the camera app writes the photo; the camera result is read from here, not from the
     * returned Intent.
     */
    private Uri mImageCaptureUri;
    /**
     * Request code that lets onActivityResult tell a camera result apart from the Crop library's
     * pick and crop codes.
     */
    private static final int PICK_FROM_CAMERA = 9091;

    /**
     * 选择照相获取图片
     */
    public void doTakePhotoAction() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 照片保存路径
        File dir = new File(Environment.getExternalStorageDirectory(),
                "PelsaLio/Photos/");
        if (dir.exists() == false) {
            dir.mkdirs();
        }

        // The file name is fixed, so each capture overwrites the previous one in the same
        // directory.
        mImageCaptureUri = Uri.fromFile(new File(dir, "croped"));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            // ActivityNotFoundException is thrown when no installed app handles
            // ACTION_IMAGE_CAPTURE; the toast replaces a crash in that case.
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择相册中的图片
     */
    public void doPickPhotoFromGallery() {
        Crop.pickImage(this);
    }

    /**
     * 加载裁剪dialog
     */
    protected void cropImage(String title) {
        HeaderChooseDialog
                .newInstance(title)
                .show(getSupportFragmentManager(),
                        HeaderChooseDialog.class.getSimpleName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "capture_uri" must match the one read in onRestoreInstanceState.
        outState.putParcelable("capture_uri", mImageCaptureUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageCaptureUri = savedInstanceState.getParcelable("capture_uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed camera and gallery results are dropped here without reaching the
        // switch; crop results always reach handleCrop.
        if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // The output location was given through EXTRA_OUTPUT, so the stored Uri, not
                    // data, points at the new photo.
                    beginCrop(mImageCaptureUri);
                    break;
                case Crop.REQUEST_PICK:
                    beginCrop(data.getData());
                    break;
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, data);
                    break;
            }
        }
    }

    /**
     * Writes the crop to temp.jpg in the same directory, overwriting any earlier crop. The square,
     * at most 256 by 256, result comes back to onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "PelsaLio/Photos/");
        if (dir.exists() == false) {
            dir.mkdirs();
        }
        Uri outputUri = Uri.fromFile(new File(dir, "temp.jpg"));
        new Crop(source).output(outputUri).asSquare().withMaxSize(256, 256).start(this);
    }


    private void handleCrop(int resultCode, Intent result) {
        // Only RESULT_OK reaches onSuccess; RESULT_ERROR shows the library's error message, and
        // any other code, such as a cancel, does nothing.
        if (resultCode == RESULT_OK) {
            onSuccess(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the Uri of the cropped temp.jpg once cropping succeeds.
     */
    protected abstract void onSuccess(Uri imageUri);

    protected abstract String getUploadApiUrl();

}
