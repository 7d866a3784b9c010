/*
 * Offers a titled sheet with two items for picking a picture, adding both items before
 * setSheetItems builds the sheet. The camera entry casts getActivity() to CropAndUploadActivity,
 * so the host must be one.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;

import com.lannelix.tangqu.activity.CropAndUploadActivity;

/**
 * 选择照片
 */
public class ChoosePhotoDialog extends ChooseDialog {

	public static ChoosePhotoDialog newInstance() {
		return new ChoosePhotoDialog();

	}

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);

		setTitle("选择图片");
		addSheetItem("拍照", null, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				((CropAndUploadActivity) getActivity()).doTakePhotoAction();
			}
		});
		addSheetItem("从相册选择", null, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {

			}
		});
		setSheetItems();
		dialog.setCanceledOnTouchOutside(true);
	}

}
