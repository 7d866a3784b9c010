/*
 * Adapter for a day-of-month wheel that switches between four prebuilt lists of 28, 29, 30 and 31
 * days. initData fills all four once in the constructor. refresh asks CalendarUtil for the month's
 * day count and points mData at the matching list, then notifies the wheel so it redraws. Until
 * refresh is called, the 31-day list is shown.
 */
package com.lee.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.utils.CalendarUtil;

import java.util.ArrayList;

public class WheelDayAdapter extends BaseAdapter {

	private ArrayList<TextInfo> mData28 = new ArrayList<TextInfo>();
	private ArrayList<TextInfo> mData29 = new ArrayList<TextInfo>();
	private ArrayList<TextInfo> mData30 = new ArrayList<TextInfo>();
	private ArrayList<TextInfo> mData31 = new ArrayList<TextInfo>();
	/**
	 * Starts on the 31-day list, so a wheel shown before any refresh offers days 1 to 31.
	 */
	private ArrayList<TextInfo> mData = mData31;
	private Context mContext = null;

	public WheelDayAdapter(Context context){
		mContext = context;
		initData();
	}

	private void initData(){
		// Each entry is built from the day number and its decimal string, so day 7 shows as "7".
		for(int i = 1 ; i <= 28; i++){
			TextInfo info = new TextInfo(i,i+"",false);
			mData28.add(info);
		}
		for(int i = 1 ; i <= 29; i++){
			TextInfo info = new TextInfo(i,i+"",false);
			mData29.add(info);
		}
		for(int i = 1 ; i <= 30; i++){
			TextInfo info = new TextInfo(i,i+"",false);
			mData30.add(info);
		}
		for(int i = 1 ; i <= 31; i++){
			TextInfo info = new TextInfo(i,i+"",false);
			mData31.add(info);
		}
	}

	public void refresh(int year , int month){

		int maxdays = CalendarUtil.getMaxDayInMonth(year, month);
		// Only 28 to 31 are matched; any other return value leaves mData on the previous list, and
		// the dataset-changed notice still fires. For example, a result of 30 selects mData30 and
		// getCount then returns 30.
		switch(maxdays){
		case 28:
			mData = mData28;
			break;
		case 29:
			mData = mData29;
			break;
		case 30:
			mData = mData30;
			break;
		case 31:
			mData = mData31;
			break;
		}
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return mData != null ? mData.size():0;
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so item ids cannot tell days apart; use the position or getItem
		// instead.
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		TextView tv = null;
		if(convertView == null){
			// The root of item_wheel is cast straight to TextView, so that layout's root must be a
			// TextView or this cast fails.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wheel,null);
			tv = (TextView) convertView;
		}

		if(tv == null){
			tv = (TextView) convertView;
		}
		TextInfo info = mData.get(i);
		tv.setText(info.mText);
		// setTextColor takes a color value, not a color resource id.
		tv.setTextColor(info.mColor);

		return 	convertView;
	}

}
