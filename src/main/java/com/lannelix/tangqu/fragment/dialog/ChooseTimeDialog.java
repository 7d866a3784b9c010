/*
 * Shows a bottom sheet with three scrolling wheels for year, month and day, and sends the chosen
 * date as "yyyy-MM-dd" in a local broadcast. The arguments built by newBundle give a title, a
 * current date and a fallback default date. innerCreateDialog fills the wheel lists and parses
 * both dates into the mCur* and mDefault* strings. Each wheel then starts on the current value,
 * else the default, else its first row. The picker listeners keep mCurYear, mCurMonth and mCurDay
 * in step with the wheels, rebuilding the day list when the year or month changes. The confirm
 * button turns those three strings into the result.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.pelsalio.tangqu.utils.CalendarUtil;
import com.pelsalio.tangqu.widget.ScrollerNumberPicker;
import com.pelsalio.tangqu.widget.ScrollerNumberPicker.OnSelectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChooseTimeDialog extends FCDialogFragment{
	/**
	 * Built in innerCreateDialog; both button listeners dismiss this same instance.
	 */
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_do;
	private TextView txt_cancel;
	private ScrollerNumberPicker yearPicker;
	private ScrollerNumberPicker monthPicker;
	private ScrollerNumberPicker dayPicker;
	private List<String> yearList;
	private List<String> monthList;
	private List<String> dayList;
	
	/**
	 * The chosen date as unpadded strings such as "3", so they match picker list entries with
	 * equals; the confirm button parses them as integers.
	 */
	private String mCurYear = "";
	private String mCurMonth = "";
	private String mCurDay = "";
	/**
	 * Fallback date from "defaultVal", used for a wheel only when the current value is not in that
	 * wheel's list.
	 */
	private String mDefaultYear = "";
	private String mDefaultMonth = "";
	private String mDefaultDay = "";
	/**
	 * dialogId goes back to the receiver because the confirm button re-sends this whole bundle;
	 * "dataList" is stored but not read in this class.
	 */
	public static Bundle newBundle(String title,String dataListStr,String curVal,String defaultVal,int dialogId){
		Bundle bundle=new Bundle();
		bundle.putString("title", title);
		bundle.putString("dataList", dataListStr);
		bundle.putString("defaultVal", defaultVal);
		bundle.putString("curVal", curVal);
		bundle.putInt("dialogId", dialogId);
		return bundle;
	}
	
	/**
	 * Works only after innerCreateDialog has bound txt_title; before that txt_title is null.
	 */
	public void setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
	}

	@Override
	protected Dialog innerCreateDialog(Bundle arg0) {
		dialog = createDialog();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_time, null);
		view.setMinimumWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_do = (TextView) view.findViewById(R.id.txt_do);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		yearPicker = (ScrollerNumberPicker) view.findViewById(R.id.picker_year);
		monthPicker = (ScrollerNumberPicker) view.findViewById(R.id.picker_month);
		dayPicker = (ScrollerNumberPicker) view.findViewById(R.id.picker_day);
		// The lists must exist before the index lookups below; the day list starts as 1..31 and is
		// cut to the real month length later.
		initData();
		
		txt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		txt_do.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				DialogButtonClickIntent dialogButtonClickIntent=new DialogButtonClickIntent(getComponentHash(), ChooseTimeDialog.this.getClass());
				Bundle bundle=getArguments();
				// Calendar.getInstance starts at the current moment, so set() keeps the time of
				// day, and only the formatted date is used. mCurMonth is 1-based and Calendar
				// months are 0-based, so "3" becomes 2 (March).
				Calendar c = Calendar.getInstance();
				c.set(Integer.parseInt(mCurYear), Integer.parseInt(mCurMonth) - 1, Integer.parseInt(mCurDay));
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String curVal = df.format(c.getTime());
				// The date is added to the original arguments bundle, so the receiver also gets
				// title, dialogId and the other arguments.
				bundle.putString("selected_value", curVal);
				dialogButtonClickIntent.putArguments(bundle);
				mContextDelegate.sendLocalBroadcastSync(dialogButtonClickIntent);
			}
		});
		
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero offsets, together with the minimum width set to the
		// display width, lays the sheet along the bottom edge.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.x = 0;
		lp.y = 0;

		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setContentView(view);
		
		String title=getArguments().getString("title", "");
        String defaultVal=getArguments().getString("defaultVal", "");
        String curVal=getArguments().getString("curVal", "");
        // Getting the keys with a "" default makes SimpleDateFormat throw ParseException, which is
        // caught, so the fields stay "" and the index chains below fall through.
        setDefaultDate(defaultVal);
        setCurDate(curVal);
        
        yearPicker.setData(yearList);
        monthPicker.setData(monthList);
        dayPicker.setData(dayList);
        
        // Year row: the current year if it is in the 1900 to this-year list, else the default
        // year, else row 0 (1900); for example "1985-06-15" gives row 85.
        int defaultYear = yearList.indexOf(mCurYear);
        if (defaultYear != -1) {
        	defaultYear = yearList.indexOf(mCurYear);
        } else  if(yearList.indexOf(mDefaultYear) != -1) {
        	defaultYear =  yearList.indexOf(mDefaultYear);
        } else {
        	defaultYear = 0;
        }
        yearPicker.setDefault(defaultYear);
        // Set back from the list so mCurYear is always a real entry; getDaysList parses it as an
        // integer.
        mCurYear = yearList.get(defaultYear);
        
        int defaultMonth = monthList.indexOf(mCurMonth);
        if (defaultMonth != -1) {
        	defaultMonth = monthList.indexOf(mCurMonth);
        } else if (monthList.indexOf(mDefaultMonth) != -1) {
        	defaultMonth =  monthList.indexOf(mDefaultMonth);
        } else {
        	defaultMonth = 0;
        }
        monthPicker.setDefault(defaultMonth);
        mCurMonth = monthList.get(defaultMonth);
        
        int defaultDay= dayList.indexOf(mCurDay);
        if (defaultDay != -1) {
        	defaultDay = dayList.indexOf(mCurDay);
        } else  if(dayList.indexOf(mDefaultDay) != -1) {
        	defaultDay =  dayList.indexOf(mDefaultDay);
        } else {
        	defaultDay = 0;
        }
        dayPicker.setDefault(defaultDay);
        mCurDay = dayList.get(defaultDay);
        // Cuts the day wheel to the real length of the month and keeps the day in range. For
        // example, year 2023, month "2" and day "31": "31" is not in the 28-day list, so row 27 is
        // selected and "28" becomes mCurDay.
        updateMonthDays(mCurMonth);
        
        // Each listener keeps the resource id of its wheel, because endSelect branches on that
        // stored id and not on its own id argument.
        yearPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_year));
		monthPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_month));
		dayPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_day));
		
		if (!TextUtils.isEmpty(title)) {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(title);
		}

		return dialog;
	}
	
	/**
	 * Days 1..31 and months 1..12, and years from 1900 through the current calendar year
	 * inclusive.
	 */
	private void initData() {
		yearList = new ArrayList<String>();
		monthList = new ArrayList<String>();
		dayList = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		for (int i = 1; i < 32; i++) {
			dayList.add(i + "");
		}
		for (int i = 1; i < 13; i++) {
			monthList.add(i + "");
		}
		for (int i = 1900; i < (c.get(Calendar.YEAR) + 1); i++) {
			yearList.add(i + "");
		}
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
	 * Sends a wheel's value at the end of a scroll to the update for its wheel; selecting, called
	 * during scrolling, does nothing.
	 */
	private class MyPickerEndListener implements OnSelectListener{
		private int mViewId;
		public MyPickerEndListener(int viewId) {
			mViewId = viewId;
		}
		@Override
		public void endSelect(int id, String text) {
			switch (mViewId) {
			case R.id.picker_year:
				updateYearMonths(text);
				break;

			case R.id.picker_month:
				updateMonthDays(text);
				break;
			case R.id.picker_day:
				// Falls through into default, which only breaks.
				updateCurDay(text);
			default:
				break;
			}
		}
		@Override
		public void selecting(int id, String text) {
		}
		
	}
	
	/**
	 * Skips empty text and a repeat of the same year. Otherwise it rebuilds the days for the
	 * current month, because a month's length can depend on the year.
	 */
	private void updateYearMonths(String year) {
		if (!TextUtils.isEmpty(year) && !mCurYear.equals(year)) {
			mCurYear = year;
			updateMonthDays(mCurMonth);
		}
	}
	
	/**
	 * Rebuilds the day wheel for this month in mCurYear. It keeps mCurDay if that day still exists
	 * and otherwise moves to the last day. An empty result gets one "" entry so the get below has
	 * a row.
	 */
	private void updateMonthDays(String month) {
		if (!TextUtils.isEmpty(month)) {
			mCurMonth = month;
			dayList = getDaysList(Integer.parseInt(month));
			if (dayList.size() == 0) 
				dayList.add("");
			dayPicker.setData(dayList);
			int defaultValue = dayList.indexOf(mCurDay);
			if (defaultValue == -1)
				defaultValue = dayList.size() - 1;
			dayPicker.setDefault(defaultValue);
			mCurDay = dayList.get(defaultValue);
		}
	}
	
	/**
	 * Empty text is ignored, so mCurDay keeps its last value.
	 */
	private void updateCurDay(String day) {
		if (!TextUtils.isEmpty(day)) {
			mCurDay = day;
		}
	}
	
	/**
	 * Needs mCurYear to hold a number. CalendarUtil gives the day count, for example 30 gives
	 * "1".."30".
	 */
	private List<String> getDaysList(int month) {
		List<String> days = new ArrayList<String>();
		int maxDayInMonth = CalendarUtil.getMaxDayInMonth(Integer.parseInt(mCurYear), month);
		for (int i = 1; i < (maxDayInMonth + 1); i++) {
			days.add(i + "");
		}
		return days;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setCurDate(String dateStr) {
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(dateStr);
			c.setTime(date);
			mCurYear	= c.get(Calendar.YEAR) + "";
			mCurMonth	= (c.get(Calendar.MONTH) + 1) + "";
			mCurDay		= c.get(Calendar.DAY_OF_MONTH) + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setDefaultDate(String defaultStr) {
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(defaultStr);
			c.setTime(date);
			mDefaultYear	= c.get(Calendar.YEAR) + "";
			mDefaultMonth	= (c.get(Calendar.MONTH) + 1) + "";
			mDefaultDay		= c.get(Calendar.DAY_OF_MONTH) + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Subclasses can override this to change the dialog style.
	 */
	protected Dialog createDialog() {
		return new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
	}

}
