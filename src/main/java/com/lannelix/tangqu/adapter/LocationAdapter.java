/*
 * Binds LocationInfo entries to rows that show each location's name and, when the entry is
 * checked, a check mark. The list is shared with the caller. It is swapped through setList, which
 * does not redraw, or through update, which clears the old list in place and redraws.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.adapter.viewholder.BaseViewHolder;
import com.lannelix.tangqu.data.LocationInfo;

import java.util.List;

public class LocationAdapter extends BaseAdapter {
	
	private Context 			mContext;
	private List<LocationInfo> 	mList;
	
	public LocationAdapter(Context context, List<LocationInfo> list) {
		mContext = context;
		mList = list;
	}
	
	public void setList(List<LocationInfo> list) {
		mList = list;
	}
	
	public void update(List<LocationInfo> list) {
		// Skips the clear when the same list comes back, since clearing it would empty the new
		// data as well.
		if (mList != null && mList != list) {
			mList.clear();
		}
		
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LocationInfo getItem(int position) {
		// A null or empty list gives null here instead of an index error.
		return mList == null || mList.size() == 0 ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mList == null) {
			return null;
		}
		
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder(mContext, R.layout.item_location);
			convertView = holder.getConvertView();
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		LocationInfo item = getItem(position);
		holder.tvName.setText(item.getLocationName());
		// INVISIBLE rather than GONE keeps the mark's space in the layout for unchecked rows.
		holder.imgChecked.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
	
	static class ItemHolder extends BaseViewHolder {
		
		public TextView tvName;
		public ImageView imgChecked;
		
		public ItemHolder(Context context, int layoutId) {
			super(context, layoutId);
			tvName = (TextView) findViewById(R.id.txt_location_name);
			imgChecked = (ImageView) findViewById(R.id.iv_checked);
		}
	}

}
