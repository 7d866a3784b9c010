/*
 * Supplies a wheel picker with rows drawn from a list of strings, one time_picker_item TextView
 * per entry. getItem reuses the cached row's ViewHolder tag when present and sets the text itself,
 * which is why getItemText returns an empty string.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.pelsalio.tangqu.R;

import java.util.List;

public class TimePickerAdapter extends AbstractWheelTextAdapter {
	View view;
	ViewHolder viewHolder = null;
	private List<String> timeList;
	private Context context;

	public TimePickerAdapter(Context context, List<String> timeList) {
		super(context);
		this.timeList = timeList;
		this.context = context;

	}

	public int getToday() {
		// Middle index of the list: seven entries give 3, six give 3, an empty list gives 0.
		return timeList.size() / 2;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.time_picker_item, null);
			viewHolder = new ViewHolder();
			viewHolder.timeLong = (TextView) view.findViewById(R.id.time_long);
			view.setTag(viewHolder);
		} else {
			// The shared viewHolder field is overwritten on every call and only used within it.
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.timeLong.setText(timeList.get(index));
		return view;
	}

	@Override
	public int getItemsCount() {
		return timeList.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return "";
	}

	class ViewHolder {
		TextView timeLong;
	}
}
