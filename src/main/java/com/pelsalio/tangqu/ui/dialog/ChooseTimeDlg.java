/*
 * Shows a bottom-anchored dialog with year, month and day scroll pickers and reports the picked
 * date to the host activity as a "yyyy-MM-dd" string. initDialog reads the arguments packed by
 * newInstance. initData fills full lists and sets the bounds to 1900-01-01 through today,
 * setStartEnd may narrow them, and refreshPickers places each picker on the current value, else
 * the default. When a scroll ends, MyPickerEndListener cascades: a new year rebuilds the months
 * and a new month rebuilds the days. All steps share the three list fields and the
 * mCur/mStart/mEnd strings, which hold unpadded numbers such as "5" so they match list entries.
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
import android.widget.TextView;

import com.pelsalio.app.ui.CWDialog;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.ViewUtil;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.utils.CalendarUtil;
import com.pelsalio.tangqu.widget.ScrollerNumberPicker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description:日期选取弹出框
 */
@SuppressLint("SimpleDateFormat")
public class ChooseTimeDlg extends CWDialog {

	/**
	 * Filled by ViewUtils.inject in initDialog from dialog_choose_time; null until then.
	 */
	@ViewInject(R.id.txt_cancel)
	private TextView tvCancel;
	@ViewInject(R.id.txt_title)
	private TextView tvTitle;
	@ViewInject(R.id.txt_do)
	private TextView tvOk;

	@ViewInject(R.id.picker_year)
	private ScrollerNumberPicker yearPicker;
	@ViewInject(R.id.picker_month)
	private ScrollerNumberPicker monthPicker;
	@ViewInject(R.id.picker_day)
	private ScrollerNumberPicker dayPicker;

	private View dialogView;

	/**
	 * Unpadded number strings shown by the pickers; the mCur fields are located in them with
	 * indexOf.
	 */
	private List<String> yearList;
	private List<String> monthList;
	private List<String> dayList;

	/**
	 * The OK button parses these three, so they must end up as list entries.
	 */
	private String mCurYear = "";
	private String mCurMonth = "";
	private String mCurDay = "";

	/**
	 * Fallback for refreshPickers when a current value is not listed.
	 */
	private String mDefaultYear = "";
	private String mDefaultMonth = "";
	private String mDefaultDay = "";

	/**
	 * Inclusive bounds: today and 1900-1-1 unless setStartEnd narrows them.
	 */
	private String mEndYear = "";
	private String mEndMonth = "";
	private String mEndDay = "";

	private String mStartYear = "";
	private String mStartMonth = "";
	private String mStartDay = "";

	/**
	 * Returned with onTimeChoose so one activity can tell several of these dialogs apart.
	 */
	private int mDlgId;

	public interface OnTimeChooseListener {
		public void onTimeChoose(String choseTime, int id);
	}

	@Override
	public void onAttach(Activity activity) {
		// Only warns with a toast when the activity does not implement OnTimeChooseListener;
		// attaching goes on either way.
		try {
			OnTimeChooseListener listener = (OnTimeChooseListener) activity;
		} catch (ClassCastException e) {
			AppContext.showToast(activity.getClass().getSimpleName() + "不持支对话框" + this.getClass().getSimpleName() + "的OnTimeChooseListener接口");
		}
		super.onAttach(activity);
	}

	/**
	 * 获取对话框的实例
	 * 
	 * @param dlgData
	 */
	public static ChooseTimeDlg newInstance(ChooseTimeDlgData dlgData) {
		// The keys used here are the ones initDlgData reads back.
		ChooseTimeDlg f = new ChooseTimeDlg();

		Bundle bundle = new Bundle();
		bundle.putString("dlg_title", dlgData.getTitle());
		bundle.putString("dlg_default_val", dlgData.getDefaultVal());
		bundle.putString("dlg_cur_val", dlgData.getCurVal());
		bundle.putString("dlg_start_date", dlgData.getStartDate());
		bundle.putString("dlg_end_date", dlgData.getEndDate());
		bundle.putInt("dlg_id", dlgData.getDlgId());
		f.setArguments(bundle);
		return f;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void initDialog(final Dialog dialog) {
		// Injection must come before initData, which calls setData on the pickers. initData must
		// come before initDlgData, which clears yearList and compares against the bounds initData
		// set.
		dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_time, null);
		dialogView.setMinimumWidth(ViewUtil.getWindowWidth(getActivity()));
		ViewUtils.inject(this, dialogView);

		initData();
		initDlgData();
		// 取消
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 确定
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calendar months are zero-based, hence the minus one: "2020", "2", "9" become
				// set(2020, 1, 9) and "2020-02-09". An empty day placeholder or a non-listener
				// activity throws, so no callback is made.
				dismiss();
				try {
					OnTimeChooseListener act = (OnTimeChooseListener) getActivity();
					Calendar c = Calendar.getInstance();
					c.set(Integer.parseInt(mCurYear), (Integer.parseInt(mCurMonth) - 1), Integer.parseInt(mCurDay));
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String curVal = df.format(c.getTime());
					act.onTimeChoose(curVal, mDlgId);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Each listener keeps its picker id so endSelect can route the value.
		yearPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_year));
		monthPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_month));
		dayPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_day));
		// 设置布局放到底部
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		// Anchored bottom-left at full window width; an outside touch or back closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(dialogView);
	}

	private void initDlgData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			String title = bundle.getString("dlg_title", "");
			String defaultVal = bundle.getString("dlg_default_val", "");
			String curVal = bundle.getString("dlg_cur_val", "");
			String startDate = bundle.getString("dlg_start_date", "");
			String endDate = bundle.getString("dlg_end_date", "");
			mDlgId = bundle.getInt("dlg_id");

			if (tvTitle != null) {
				if (!TextUtils.isEmpty(title)) {
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setText(title);
				}
			}

			CWLog.i("PickerTag", "----title is:" + title);
			CWLog.i("PickerTag", "----defaultVal is:" + defaultVal);
			CWLog.i("PickerTag", "----curVal is:" + curVal);
			CWLog.i("PickerTag", "----startDate is:" + startDate);
			CWLog.i("PickerTag", "----endDate is:" + endDate);

			// Bounds come first because setStartEnd rebuilds yearList, which refreshPickers then
			// searches.
			setStartEnd(startDate, endDate);

			setDefaultDate(defaultVal);
			setCurDate(curVal);

			refreshPickers();
		}
	}

	/**
	 * Each index is the current value if listed, else the default, else 0. With years 1900–2024, a
	 * current "1850" and a default "1990", the year picker lands on 1990 and mCurYear becomes
	 * "1990".
	 */
	private void refreshPickers() {
		// 设置年
		int yearIndex = 0;
		if (yearList.indexOf(mCurYear) != -1) {
			yearIndex = yearList.indexOf(mCurYear);
		} else {
			if (yearList.indexOf(mDefaultYear) != -1)
				yearIndex = yearList.indexOf(mDefaultYear);
		}
		yearPicker.setDefault(yearIndex);
		mCurYear = yearList.get(yearIndex);
		// 设置月
		int monthIndex = 0;
		if (monthList.indexOf(mCurMonth) != -1) {
			monthIndex = monthList.indexOf(mCurMonth);
		} else {
			if (monthList.indexOf(mDefaultMonth) != -1)
				monthIndex = monthList.indexOf(mDefaultMonth);
		}
		monthPicker.setDefault(monthIndex);
		mCurMonth = monthList.get(monthIndex);

		// 设置日
		int dayIndex = 0;
		if (dayList.indexOf(mCurDay) != -1) {
			dayIndex = dayList.indexOf(mCurDay);
		} else {
			if (dayList.indexOf(mDefaultDay) != -1)
				dayIndex = dayList.indexOf(mDefaultDay);
		}
		dayPicker.setDefault(dayIndex);
		mCurDay = dayList.get(dayIndex);

		if (Integer.parseInt(mCurYear) > Integer.parseInt(mEndYear)) {
			mCurYear = mEndYear;
		} else if (Integer.parseInt(mCurYear) < Integer.parseInt(mStartYear)) {
			mCurYear = mStartYear;
		}

		// Months are trimmed only when the year sits on a bound. For other years the full 1–12
		// list from initData stays in place, and the days follow the selected month's length.
		if (mCurYear.equals(mEndYear) || mCurYear.equals(mStartYear)) {
			updateYearMonths(mCurYear);
		} else {
			updateMonthDays(mCurMonth);
		}
	}

	/**
	 * 初始化年月日数据
	 */
	private void initData() {
		// Full lists; setStartEnd later replaces the years, and the update methods replace months
		// and days.
		yearList = new ArrayList<String>();
		monthList = new ArrayList<String>();
		dayList = new ArrayList<String>();

		Calendar c = Calendar.getInstance();

		for (int i = 1; i < 32; i++)
			dayList.add(new StringBuilder().append(i).toString());

		for (int i = 1; i < 13; i++)
			monthList.add(new StringBuilder().append(i).toString());

		for (int i = 1900; i < c.get(Calendar.YEAR) + 1; i++)
			yearList.add(new StringBuilder().append(i).toString());

		// 默认是当前的年月日,注意：是当前实际的年月日
		mEndYear = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
		// Calendar.MONTH is zero-based; adding one matches the 1–12 entries.
		mEndMonth = new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
		mEndDay = new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString();

		mStartYear = "1900";
		mStartMonth = "1";
		mStartDay = "1";

		yearPicker.setData(yearList);
		monthPicker.setData(monthList);
		dayPicker.setData(dayList);
	}

	/**
	 * 更新对应的月
	 * 
	 * @param year
	 */
	private void updateYearMonths(String year) {
		// Months start at the start month only in the start year and stop at the end month only in
		// the end year. If the old month is no longer listed, the last one is taken: with end
		// 2024-5-17 and month 8 selected, choosing 2024 lists 1–5 and selects 5.
		if (TextUtils.isEmpty(year))
			return;

		mCurYear = year;

		monthList.clear();

		int startMonth = 1;
		if (mStartYear.equals(mCurYear))
			startMonth = Integer.parseInt(mStartMonth);

		int endMonth = 12;
		if (mEndYear.equals(mCurYear))
			endMonth = Integer.parseInt(mEndMonth);

		for (int i = startMonth; i < endMonth + 1; i++)
			monthList.add(new StringBuilder().append(i).toString());

		monthPicker.setData(monthList);
		// 设置默认月
		int defaultValue = monthList.indexOf(mCurMonth);
		if (defaultValue == -1) {
			defaultValue = monthList.size() - 1;
		}

		monthPicker.setDefault(defaultValue);
		mCurMonth = monthList.get(defaultValue);

		updateMonthDays(mCurMonth);
	}

	/**
	 * 更新对应的月的天数
	 * 
	 * @param month
	 */
	private void updateMonthDays(String month) {
		if (TextUtils.isEmpty(month))
			return;
		mCurMonth = month;

		dayList.clear();

		int startDay = 1;

		// The start day applies only in the start year and month; the end day caps only in the end
		// year and month.
		if (mStartYear.equals(mCurYear) && mStartMonth.equals(mCurMonth))
			startDay = Integer.parseInt(mStartDay);

		if (mEndYear.equals(mCurYear) && mEndMonth.equals(mCurMonth))
		{
			for (int i = startDay; i < Integer.parseInt(mEndDay) + 1; i++)
			{
				dayList.add(new StringBuilder().append(i).toString());
			}

		} else {
			dayList.addAll(getDaysList(Integer.parseInt(month), startDay));
		}

		// With start and end in one month and the start day after the end day, the list would be
		// empty. The blank entry keeps size-1 a valid index for get below.
		if (dayList.size() == 0)
			dayList.add("");

		dayPicker.setData(dayList);
		// 设置默认天
		int defaultValue = dayList.indexOf(mCurDay);
		if (defaultValue == -1) {
			defaultValue = dayList.size() - 1;
		}

		dayPicker.setDefault(defaultValue);
		mCurDay = dayList.get(defaultValue);

	}

	/**
	 * A day change rebuilds nothing, so only the field is set.
	 */
	private void updateCurDay(String day) {
		if (TextUtils.isEmpty(day))
			return;

		mCurDay = day;
	}

	private List<String> getDaysList(int month, int startDay) {
		List<String> days = new ArrayList<String>();

		// mCurYear is passed so the length can depend on the year; the list runs from startDay to
		// the returned maximum.
		int maxDay = CalendarUtil.getMaxDayInMonth(Integer.parseInt(mCurYear), month);
		for (int i = startDay; i < maxDay + 1; i++) {
			days.add(new StringBuilder().append(i).toString());
		}
		return days;
	}

	/**
	 * 将输入的字符串转换成日期，并设置为当前选中的年月日
	 * 
	 * @param dateStr
	 */
	private void setCurDate(String dateStr) {
		if (TextUtils.isEmpty(dateStr))
			return;

		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Fields are stored unpadded: "2024-05-07" gives "2024", "5" and "7". Unparseable
			// input keeps the previous values.
			c.setTime(sdf.parse(dateStr));
			mCurYear = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
			mCurMonth = new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
			mCurDay = new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将输入的字符串转换成日期，并设置为默认的年月日
	 * 
	 * @param defaultStr
	 */
	private void setDefaultDate(String defaultStr) {
		if (TextUtils.isEmpty(defaultStr))
			return;

		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			c.setTime(sdf.parse(defaultStr));
			mDefaultYear = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
			mDefaultMonth = new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
			mDefaultDay = new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A start date replaces 1900-01-01 only if it is strictly later. An end date replaces now only
	 * if it is earlier, so the bounds never widen. Start 2010-03-15 and end 2012-06-01 give years
	 * 2010, 2011 and 2012.
	 */
	private void setStartEnd(String startDate, String endDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Calendar defaultEndCal = Calendar.getInstance();
		Calendar defaultStartCal = Calendar.getInstance();

		try {
			defaultStartCal.setTime(sdf.parse("1900-01-01"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(startDate)) {
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(sdf.parse(startDate));
				if (defaultStartCal.before(c)) {
					mStartYear = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
					mStartMonth = new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
					mStartDay = new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(endDate)) {
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(sdf.parse(endDate));
				if (defaultEndCal.after(c)) {
					mEndYear = new StringBuilder().append(c.get(Calendar.YEAR)).toString();
					mEndMonth = new StringBuilder().append(c.get(Calendar.MONTH) + 1).toString();
					mEndDay = new StringBuilder().append(c.get(Calendar.DAY_OF_MONTH)).toString();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		yearList.clear();
		for (int i = Integer.parseInt(mStartYear); i < Integer.parseInt(mEndYear) + 1; i++)
			yearList.add(new StringBuilder().append(i).toString());

		yearPicker.setData(yearList);
	}

	/**
	 * Only a finished scroll changes state; selecting does nothing.
	 */
	private class MyPickerEndListener implements ScrollerNumberPicker.OnSelectListener {

		private int mViewId;

		public MyPickerEndListener(int viewId) {
			mViewId = viewId;
		}

		@Override
		public void endSelect(int id, String text) {
			// Year and month changes cascade into list rebuilds, while a day change only records
			// the value.
			switch (mViewId) {
			case R.id.picker_year:
				updateYearMonths(text);
				break;
			case R.id.picker_month:
				updateMonthDays(text);
				break;
			case R.id.picker_day:
				updateCurDay(text);
				break;
			default:
				break;
			}
		}

		@Override
		public void selecting(int id, String text) {
		}
	}
}
