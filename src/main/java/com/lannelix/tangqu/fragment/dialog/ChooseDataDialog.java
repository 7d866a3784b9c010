/*
 * Shows a sheet anchored to the bottom of the screen, with a scrolling picker over a list of
 * strings, and reports the chosen string back. newBundle packs the title, the list as JSON, the
 * current and default values and a dialog id into the arguments. innerCreateDialog wires the
 * views, decodes the list and preselects an entry, and MyPickerEndListener tracks later picks in
 * mCurData. Confirming dismisses the dialog and sends the arguments plus selected_value as a local
 * broadcast tagged with this component's hash and class, while cancelling only dismisses.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.pelsalio.tangqu.widget.ScrollerNumberPicker;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ChooseDataDialog extends FCDialogFragment {

	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private TextView txt_do;
	private ScrollerNumberPicker dataPicker; // 输入data。
	/**
	 * Holds the value that confirming reports; it is seeded with the preselected entry and
	 * replaced only by non-empty picker results.
	 */
	private String mCurData = "";

	/**
	 * dataListStr must be a JSON array of strings, because innerCreateDialog decodes it as a
	 * List<String>. dialogId is only stored here and travels back with the other arguments in the
	 * confirm broadcast.
	 */
	public static Bundle newBundle(String title, String dataListStr, String curVal,
			String defaultVal, int dialogId) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("dataList", dataListStr);
		bundle.putString("defaultVal", defaultVal);
		bundle.putString("curVal", curVal);
		bundle.putInt("dialogId", dialogId);
		return bundle;
	}

	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {
		dialog = createDialog();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_data, null);
		// The minimum width is set to the full display width so the sheet spans the screen.
		view.setMinimumWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_do = (TextView) view.findViewById(R.id.txt_do);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		dataPicker = (ScrollerNumberPicker) view.findViewById(R.id.picker_data);

		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txt_do.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(
						getComponentHash(), ChooseDataDialog.this.getClass());
				// The fragment's own arguments bundle is modified and sent, so selected_value
				// stays in the arguments after confirming.
				Bundle bundle = ChooseDataDialog.this.getArguments();
				bundle.putString("selected_value", mCurData);
				dialogButtonClickIntent.putArguments(bundle);
				mContextDelegate.sendLocalBroadcastSync(dialogButtonClickIntent);
			}
		});
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets pins the window to the bottom edge of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(view);

		String title = getArguments().getString("title", "");
		String defaultVal = getArguments().getString("defaultVal", "");
		String curVal = getArguments().getString("curVal", "");
		List<String> dataList = JsonMapper.jsonToList(getArguments().getString("dataList"),
				new TypeToken<List<String>>() {
				});

		dataPicker.setData(dataList);
		// Preselection prefers curVal, then defaultVal, then the first entry. For example, with
		// the list [a, b, c], curVal x and defaultVal c, index 2 is chosen and mCurData becomes c.
		// The list must not be empty, because index 0 is read when neither value matches.
		int defaultIndex = 0;
		if (dataList.indexOf(curVal) != -1) {
			defaultIndex = dataList.indexOf(curVal);
		} else if (dataList.indexOf(defaultVal) != -1) {
			defaultIndex = dataList.indexOf(defaultVal);
		}
		dataPicker.setDefault(defaultIndex);
		mCurData = dataList.get(defaultIndex);

		// Only the end of a scroll updates mCurData; the intermediate selecting callbacks do
		// nothing.
		dataPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_data));

		// The title view is made visible only when a title is given; otherwise it keeps the
		// visibility set in the layout.
		if (!TextUtils.isEmpty(title)) {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(title);
		}
		return dialog;
	}
	@Override
	protected boolean cancelable() {
		return true;
	}

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
	}

	/**
	 * 设置标题.
	 * 
	 */
	public void setTitle(String title) {
		// This works only after innerCreateDialog has bound txt_title, since the view is used
		// directly without a check.
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
	}

	protected Dialog createDialog() {
		return new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
	}

	/**
	 * Remembers which picker it serves, and endSelect acts only when that id is the data picker.
	 */
	private class MyPickerEndListener implements ScrollerNumberPicker.OnSelectListener {
		private int mViewId;

		public MyPickerEndListener(int viewId) {
			this.mViewId = viewId;
		}

		@Override
		public void endSelect(int id, String text) {
			switch (mViewId) {
			case R.id.picker_data:
				updatePickerData(text);
				break;
			}
		}

		@Override
		public void selecting(int id, String text) {
		}
	}

	/**
	 * Empty text is ignored, so a blank pick never replaces the last valid value.
	 */
	private void updatePickerData(String text) {
		if (!TextUtils.isEmpty(text)) {
			mCurData = text;
		}
	}
}
