/*
 * A full-width filter panel for a record list, with a type row and start and end date fields.
 * Clicking the type row opens a ChooseListDialog over the five labels and reports the matching
 * type code through OnFiltedListener.onType. Clicking a date field only calls onStartTime or
 * onEndTime with an empty string; the caller then writes a date back through setStartTime or
 * setEndTime. Dismissing resets all three fields.
 */
package com.lannelix.tangqu.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.fragment.dialog.ChooseDialog;
import com.lannelix.tangqu.fragment.dialog.ChooseListDialog;

public class FilterPopupWindow extends PopupWindow implements View.OnClickListener {

	private View viewType;
	private EditText etStartTime;
	private EditText etEndTime;
	/**
	 * data and types are parallel arrays: the label at index i goes with the code at index i, and
	 * -1 is paired with the first label, the one for all.
	 */
	final String[] data = { "全部", "血糖", "饮食", "运动", "服药" };
	final int[] types = { -1, Constants.STATUS_TYPE_SUGAR, Constants.STATUS_TYPE_PHOTO, Constants.STATUS_TYPE_SPORTS, Constants.STATUS_TYPE_MEDICINE };
	private BaseActivity context;
	private TextView tvType;
	private OnFiltedListener mOnFiltedListener;

	public FilterPopupWindow(BaseActivity context) {
		// Called without a Context; init sets the content view, width and height.
		super();
		this.context = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.include_filter, null);
		viewType = view.findViewById(R.id.home_layout_type);
		tvType = (TextView) view.findViewById(R.id.home_tv_type);
		etStartTime = (EditText) view.findViewById(R.id.home_et_start_time);
		etEndTime = (EditText) view.findViewById(R.id.home_et_end_time);

		viewType.setOnClickListener(this);
		etStartTime.setOnClickListener(this);
		etEndTime.setOnClickListener(this);

		setContentView(view);
		// The width is the display width in pixels at construction time and is not recomputed
		// later.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setWidth(w);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Anim_Home_Filter);
	}

	@Override
	public void onClick(View v) {
		if (v == viewType) {
			showTypeDialog();
		} else if (v == etStartTime) {
			showStartTimeDialog();
		} else if (v == etEndTime) {
			showEndTimeDialog();
		}
	}

	private void showEndTimeDialog() {
		if (mOnFiltedListener != null) {
			mOnFiltedListener.onEndTime("");
		}
	}

	private void showStartTimeDialog() {
		if (mOnFiltedListener != null) {
			mOnFiltedListener.onStartTime("");
		}
	}

	private void showTypeDialog() {
		ChooseListDialog typeDialog = ChooseListDialog.newInstance();
		typeDialog.setData(data);
		typeDialog
				.setOnSheetItemClickListener(new ChooseDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The dialog's index is treated as 1-based. which = 1 selects data[0] with
						// types[0] = -1, and which = 5 selects the fifth label with
						// STATUS_TYPE_MEDICINE.
						tvType.setText(data[which - 1]);
						if (mOnFiltedListener != null) {
							mOnFiltedListener.onType(types[which - 1]);
						}
					}
				});
		// The dialog is shown through the activity's support FragmentManager, which is why the
		// constructor takes a BaseActivity rather than a plain Context.
		typeDialog.show(context.getSupportFragmentManager(), "");
	}

	public void setOnFiltedListener(OnFiltedListener onFiltedListener) {
		this.mOnFiltedListener = onFiltedListener;
	}

	public static interface OnFiltedListener {
		public void onStartTime(String date);

		public void onEndTime(String date);

		public void onType(int type);
	}

	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Each call first resets the type label to the label for all and clears both dates, so the
	 * panel reopens blank; the listener is not told about the reset.
	 */
	public void dismiss() {
		tvType.setText("全部");
		etStartTime.setText("");
		etEndTime.setText("");
		super.dismiss();
	}

	public void setEndTime(String date) {
		etEndTime.setText(date);
	}

	public void setStartTime(String date) {
		etStartTime.setText(date);
	}

}
