/*
 * Shows a two-item sheet that sends the user either to a camera capture or to a gallery pick, both
 * run by the hosting activity.
 */
package com.example.cropanduploadimagedemo;

import android.app.Dialog;

public class ChooseImageDialog extends ChooseDialog {
	
	public static ChooseImageDialog newInstance()
	{
		ChooseImageDialog dialog = new ChooseImageDialog();
		return dialog;
	}

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
		
		setTitle("选择头像");
		// Both click handlers cast getActivity() to CropAndUploadActivity, so this dialog must be
		// shown from a subclass of it or a click throws ClassCastException.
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
		// Called only after both items are added, so the sheet is set up with the full list.
		setSheetItems();
		dialog.setCanceledOnTouchOutside(true);
	}

}
