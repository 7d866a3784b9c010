/*
 * Offers an avatar sheet with two items that call the hosting activity's camera or gallery action,
 * adding both items before setSheetItems builds the sheet. The host must be a
 * CropAndUploadActivity, because each click casts getActivity() to it.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;

import com.lannelix.tangqu.activity.CropAndUploadActivity;

/**
 * 简单对话框选择
 */
public class ChooseImageDialog extends ChooseDialog {

	public static ChooseImageDialog newInstance() {
		return new ChooseImageDialog();

	}

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);

		setTitle("选择头像");
		addSheetItem("拍照", null, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				((CropAndUploadActivity) getActivity()).doTakePhotoAction();
			}
		});
		addSheetItem("从相册选择", null, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				((CropAndUploadActivity) getActivity()).doPickPhotoFromGallery();
			}
		});
		setSheetItems();
		dialog.setCanceledOnTouchOutside(true);
	}

}
