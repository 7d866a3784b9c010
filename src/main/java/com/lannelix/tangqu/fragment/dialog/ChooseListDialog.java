/*
 * Builds a plain list sheet from strings supplied through setData before the dialog is shown, and
 * sends every item's click to the one shared listener.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;

import java.util.List;

/**
 * 简单对话框选择
 */
public class ChooseListDialog extends ChooseDialog {

	private String[] arrayData;
	private List<String> listData;
	private OnSheetItemClickListener mOnSheetItemClickListener;

	public static ChooseListDialog newInstance() {
		return new ChooseListDialog();
	}

	public ChooseListDialog() {
	}

	public void setData(String[] arrayData) {
		this.arrayData = arrayData;
	}

	public void setData(List<String> listData) {
		this.listData = listData;
	}

	public void setOnSheetItemClickListener(OnSheetItemClickListener l) {
		mOnSheetItemClickListener = l;
	}

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);

		// The array takes precedence, so when both setData overloads were called the list is
		// ignored, and when neither was called the sheet is built with no items. Data and listener
		// must be set before the views inflate, because they are read only here.
		if (arrayData != null) {
			for (int i = 0; i < arrayData.length; i++) {
				addSheetItem(arrayData[i], null, mOnSheetItemClickListener);
			}
		} else if (listData != null) {
			for (int i = 0; i < listData.size(); i++) {
				addSheetItem(listData.get(i), null, mOnSheetItemClickListener);
			}
		}

		setSheetItems();
		dialog.setCanceledOnTouchOutside(true);
	}

}
