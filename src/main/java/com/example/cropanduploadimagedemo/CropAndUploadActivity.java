/*
 * Base activity for choosing an avatar image, cropping it and then uploading it or handing it to a
 * subclass. cropImage shows the chooser dialog, which calls back into doTakePhotoAction or
 * doPickPhotoFromGallery. Both results come back through onActivityResult into beginCrop, which
 * starts a square crop of at most 256 by 256. The crop result reaches handleCrop, which decodes
 * the bitmap. It then either uploads the file and calls onSuccess from the upload listener, or
 * calls onSuccess at once when there is no upload URL. The camera target URI is kept in the saved
 * instance state so that it survives if the activity is recreated while the camera app runs.
 */
package com.example.cropanduploadimagedemo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class CropAndUploadActivity extends FragmentActivity {

    private final static int PICK_FROM_CAMERA = 1;
    /**
     * Set just before the camera is launched and read when its result arrives, since the camera
     * result intent is not used to find the photo.
     */
    private Uri mImageCaptureUri;
    private SoftReference<Bitmap> avatarBitmap;
    private Bitmap croppedBitmap;

    protected abstract int getLayoutId();
    protected abstract HashMap<String, String> getParams();
    protected abstract String getUploadApiUrl();
    protected abstract void onSuccess(Bitmap bitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the URI that onSaveInstanceState stored under the same key.
            mImageCaptureUri = savedInstanceState.getParcelable("image_capture_uri");
        }
        setContentView(getLayoutId());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_capture_uri", mImageCaptureUri);
    }

    public void doTakePhotoAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo always goes to the same file, "croped", in the store directory, so each
        // capture overwrites the previous one.
        mImageCaptureUri = Uri.fromFile(new File(DeviceConfig.getInstance().getStoreDir(), "croped"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            // If no app handles the capture intent, the user is told so.
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    public void doPickPhotoFromGallery() {
        Crop.pickImage(this);
    }

    /**
     * Entry point for subclasses; despite its name it only shows the chooser, and the crop starts
     * later in beginCrop.
     */
    protected void cropImage(){
    	ChooseImageDialog cid = ChooseImageDialog.newInstance();
    	cid.show(getSupportFragmentManager(), ChooseImageDialog.class.getSimpleName());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK returns here, except crop results, which handleCrop
        // inspects itself.
        if (resultCode != RESULT_OK && requestCode != Crop.REQUEST_CROP) return;

        switch (requestCode) {
            case PICK_FROM_CAMERA:
                beginCrop(mImageCaptureUri);
                break;
            case Crop.REQUEST_PICK:
                // For a gallery pick the chosen image's URI comes in the result intent rather than
                // from a saved field.
                beginCrop(data.getData());
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
        }
    }

    private void beginCrop(Uri source) {
        // The crop output also goes to one fixed file, temp.jpg, which each crop replaces.
        Uri outputUri = Uri.fromFile(new File(DeviceConfig.getInstance().getStoreDir(), "temp.jpg"));
        new Crop(source).output(outputUri).asSquare().withMaxSize(256,256).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                // The bitmap is also held strongly, so it stays available until onSuccess reads it.
                croppedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(result));
                avatarBitmap = new SoftReference<Bitmap>(croppedBitmap);
                Log.i("jun_tag", "jun_tag result: " + String.valueOf(result.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
                // A non-null URL means upload first; onSuccess then runs only when
                // FileUploadListener reports success. A null URL skips the upload and delivers the
                // bitmap at once.
                if(getUploadApiUrl() != null){
                    uploadAvatar(Crop.getOutput(result));
                }else {
                    onSuccess(avatarBitmap.get());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadAvatar(Uri imageUri) {
        // Sends the file at the URI's path together with the subclass's extra parameters.
        new FileUploadApi(getUploadApiUrl(), imageUri.getPath(), new FileUploadListener(), getParams()).start();
    }

    /**
     * Only onSuccess has a body; start, finish and error take no action.
     */
    class FileUploadListener implements FileUploadApi.UploadListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
            CropAndUploadActivity.this.onSuccess(avatarBitmap.get());
        }
    }

}
