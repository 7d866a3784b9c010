/*
 * Action sheet offering to take a photo or pick one from the gallery. Each choice is forwarded to
 * the host activity through ChoosePhotoListener.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;

public class NeedTakePhotoDialog extends ChooseDialog {

    public static NeedTakePhotoDialog newInstance() {
        return new NeedTakePhotoDialog();
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        setTitle("选择照片");
        addSheetItem("拍照", null, new OnSheetItemClickListener() {

            // The host activity must implement ChoosePhotoListener, or this cast throws
            // ClassCastException when the item is tapped.
            @Override
            public void onClick(int which) {
                ((ChoosePhotoListener) getActivity()).onTakePhoto();
            }
        });
        addSheetItem("从相册选择", null, new OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                ((ChoosePhotoListener) getActivity()).onChoosePhoto();
            }
        });
        setSheetItems();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Implemented by the hosting activity to receive the two sheet choices.
     */
    public interface ChoosePhotoListener {
        void onTakePhoto();

        void onChoosePhoto();
    }
}
