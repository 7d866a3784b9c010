package com.pelsalio.tq.ui.fragment.dialog;

import android.content.Context;
import android.content.Intent;

/**
 * The photo chooser (take a photo or pick from the albums) with the callback the com.pelsalio.tq
 * and case screens use: a taken photo arrives as its file path, picked photos as the picker's
 * result.
 */
public class PhotoChooseDialog extends com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog {

    public PhotoChooseDialog() {
    }

    public PhotoChooseDialog(Context context) {
        super(context);
    }

    public void setOnImageCallBack(final OnImageCallBack callBack) {
        super.setOnImageCallBack(new com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog.OnImageCallBack() {
            @Override
            public void onPhotoChoose(String path) {
                callBack.onTakeCamera(path);
            }

            @Override
            public void onPhotoChoose(Intent data) {
                callBack.onChoosePhoto(data);
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
    }

    public interface OnImageCallBack {
        void onTakeCamera(String path);

        void onChoosePhoto(Intent data);

        void onCancel();
    }
}
