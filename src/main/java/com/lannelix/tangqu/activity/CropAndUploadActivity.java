package com.lannelix.tangqu.activity;

import android.os.Bundle;

import com.lannelix.tangqu.fragment.dialog.ChooseImageDialog;

/**
 * The photo crop-and-upload screen of this part: the camera, album, crop and onSuccess(Uri) steps
 * are those of com.pelsalio.photo.CropAndUploadActivity; here cropImage() asks for the source with
 * ChooseImageDialog, and the subclass builds its page in onCreate.
 */
public abstract class CropAndUploadActivity extends com.pelsalio.photo.CropAndUploadActivity {

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
    }

    protected void cropImage() {
        ChooseImageDialog.newInstance().show(getSupportFragmentManager(),
                ChooseImageDialog.class.getSimpleName());
    }
}
