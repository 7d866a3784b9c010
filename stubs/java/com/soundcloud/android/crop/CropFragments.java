package com.soundcloud.android.crop;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Adds to android-crop 0.9.10 the two calls its callers make from a support-library Fragment
 * (that version takes only android.app.Fragment): pick an image and start the crop, each result
 * going back to that Fragment.
 */
public class CropFragments {

    public static void pickImage(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(intent, Crop.REQUEST_PICK);
    }

    public static void start(Crop crop, Context context, Fragment fragment) {
        fragment.startActivityForResult(crop.getIntent(context), Crop.REQUEST_CROP);
    }
}
