/*
 * A bottom-anchored picker dialog that lets the user pick one string from a list and hands it
 * back, with an id, to the host activity. newInstance packs the title, default value, current
 * value, id and JSON-encoded list into the fragment arguments. initDialog inflates and injects the
 * views, then initDlgData unpacks the arguments, fills the picker and preselects an entry. Each
 * finished scroll updates mCurData through MyPickerEndListener, and OK passes mCurData and mDlgId
 * to the activity cast to OnDataChooseListener.
 */
package com.pelsalio.tangqu.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.app.ui.CWDialog;
import com.pelsalio.app.utils.JsonMapper;
import com.pelsalio.app.utils.ViewUtil;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.widget.ScrollerNumberPicker;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ChooseDataDlg extends CWDialog{

	@ViewInject(R.id.txt_cancel)
	private TextView tvCancel;
	@ViewInject(R.id.txt_title)
	private TextView tvTitle;
	@ViewInject(R.id.txt_do)
	private TextView tvOk;
	@ViewInject(R.id.picker_data)
	private ScrollerNumberPicker  dataPicker;

	private View dialogView;
	/**
	 * Replaced by the decoded argument list in initDlgData and never left null after it.
	 */
	private List<String> mDataList;
	/**
	 * Value returned on OK: starts as the preselected item, is updated at each scroll end, and
	 * stays "" when the list is empty.
	 */
	private String mCurData = "";
	/**
	 * Echoed back with the choice so one activity can tell apart several dialogs that share its
	 * listener.
	 */
	private int mDlgId;

	@Override
	public void onAttach(Activity activity) {
		// The cast only checks that the host implements the listener; if it fails, a toast is
		// shown and attaching goes on anyway.
		try {
			OnDataChooseListener listener = (OnDataChooseListener) activity;
		} catch (ClassCastException e) {
			AppContext.showToast(activity.getClass().getSimpleName()+"不持支持对话框"+getClass().getSimpleName()+"的OnDataChooseListener接口");
		}
		super.onAttach(activity);
	}
	
	/**
	 * Everything travels in the argument Bundle so it survives fragment recreation; the list is
	 * stored as a JSON string and decoded again in initDlgData.
	 */
	public static ChooseDataDlg newInstance(ChooseDlgData dlgData){
		ChooseDataDlg dlg = new ChooseDataDlg();
		Bundle bundle = new Bundle();
		bundle.putString("dlg_title", dlgData.getTitle());
		bundle.putString("dlg_default_val", dlgData.getDefaultVal());
		bundle.putString("dlg_cur_val", dlgData.getCurVal());
		bundle.putInt("dlg_id", dlgData.getDlgId());
		bundle.putString("dlg_data_list", JsonMapper.listToJson(dlgData.getDataList()));
		dlg.setArguments(bundle);
		return dlg;
	}
	

	@Override
	protected void initDialog(Dialog dialog) {
		dialogView =  LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_data, null);
		// Minimum width equals the window width, so with the left-bottom gravity set below the
		// sheet spans the screen.
		dialogView.setMinimumWidth(ViewUtil.getWindowWidth(getActivity()));
		mDataList = new ArrayList<String>();
		// Injection has to come before initDlgData, which reads tvTitle and dataPicker.
		ViewUtils.inject(this, dialogView);
		
		initDlgData();
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling back; a failed cast or an exception from the callback
				// is printed and swallowed, so OK then only closes the dialog.
				dismiss();
				try {
					OnDataChooseListener act = (OnDataChooseListener) getActivity();
					act.onDataDlgChoose(mCurData, mDlgId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dataPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_data));

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(dialogView);
		
	}
	
	private void initDlgData(){
		Bundle bundle = getArguments();
		// Without arguments the picker gets no data, the list stays empty and mCurData stays "".
		if (bundle != null) {
			String title = bundle.getString("dlg_title", "");
			String defaultVal = bundle.getString("dlg_default_val", "");
			String curVal = bundle.getString("dlg_cur_val", "");
			String dataJson = bundle.getString("dlg_data_list");
			mDataList = JsonMapper.jsonToList(dataJson, new TypeToken<List<String>>() {});
			mDlgId = bundle.getInt("dlg_id");
			if(tvTitle != null && !TextUtils.isEmpty(title)){
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(title);
			}
			
			// jsonToList may yield null, for example when no list was stored, so an empty list
			// stands in to keep the calls below safe.
			if (mDataList == null) {
				mDataList = new ArrayList<String>();
			}
			
			dataPicker.setData(mDataList);
			int defaultIndex = 0;
			// The current value wins over the default, otherwise index 0 is used; with
			// ["A","B","C"], cur "C" and default "B" the index is 2, with cur "X" it is 1, and
			// with neither present it is 0.
			if (mDataList.indexOf(curVal) != -1) {
				defaultIndex = mDataList.indexOf(curVal);
			}else if (mDataList.indexOf(defaultVal) != -1) {
				defaultIndex = mDataList.indexOf(defaultVal);
			}
			dataPicker.setDefault(defaultIndex);
			// Guards get(0) on an empty list.
			mCurData = mDataList.isEmpty() ? "" : mDataList.get(defaultIndex);
		}
		
	}
	
	private void updatePickerData(String text){
		// Empty text is ignored, so mCurData keeps the previous choice.
		if (!TextUtils.isEmpty(text)) {
			mCurData = text;
		}
	}
	
	/**
	 * Bound to a view id so one class could serve several pickers; only picker_data is handled.
	 */
	private class MyPickerEndListener implements ScrollerNumberPicker.OnSelectListener {
		
		private int mViewId;
		
		public MyPickerEndListener(int viewId) {
			mViewId = viewId;
		}
		
		@Override
		public void endSelect(int id, String text) {
			switch (mViewId) {
			case R.id.picker_data:
				updatePickerData(text);
				break;

			default:
				break;
			}
		}

		/**
		 * Intermediate positions while scrolling are ignored; only the end of a scroll updates the
		 * choice.
		 */
		@Override
		public void selecting(int id, String text) {}
		
	}
	
	
	/**
	 * The host activity must implement this for OK to deliver a result.
	 */
	public interface OnDataChooseListener{
		
		public void onDataDlgChoose(String data, int dlgId);
		
	}

}
