/*
 * Feeds a list of Food records into a list view, one Button per row showing each record's food
 * time. getView inflates item_food_time only when no recycled row is offered, caches the Button in
 * a ListItemView tag, and on reuse reads it back from that tag; checkIndex is kept alongside for
 * callers to read and write.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.data.Food;

import java.util.List;

public class SugerAdapter extends BaseAdapter {
	private List<Food> listItems;// 数据集合
	private LayoutInflater listContainer;// 视图容器
	/**
	 * Stays -1 until setCheckIndex is called; getView does not consult it.
	 */
	private int checkIndex = -1;
	private Context context;

	public SugerAdapter(
			Context context,
			List<Food> mData) {	
		listContainer = LayoutInflater.from(context);
		this.context = context;
		listItems = mData;
	}

	public int getCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}

	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return (listItems == null) ? 0 : listItems.size();
	}

	@Override
	public Food getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_food_time, null);
			listItemView = new ListItemView();
			listItemView.foodTime = (Button) convertView.findViewById(R.id.food_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Food info = getItem(position);
		if (info != null) {
			listItemView.foodTime.setText(info.getFoodtime());
		}
		

		return convertView;
	}

	private static class ListItemView {
		public Button foodTime;
	}
}
