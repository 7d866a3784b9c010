/*
 * Shows a popup menu that lists ItemData entries in a ListView, each with a name, an image
 * background and a text color. The popup is 130 dp wide and as tall as its content. Tapping an
 * entry dismisses the popup first, then reports the tapped position to the registered listener.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.ItemData;

import java.util.ArrayList;
import java.util.List;

public class EMPopupWindow extends PopupWindow {
	private Context mContext;
	private OnPopupWindowClickListener listener;
	/**
	 * The constructor replaces this initial list with the caller's list, and the adapter holds
	 * that same reference.
	 */
	private ArrayList<ItemData> mData = new ArrayList<ItemData>();
	private popAdapter adapter;

	public EMPopupWindow(Context context,ArrayList<ItemData> data) {
		super(context);
		mContext = context;
		mData = data;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.hx_change_popview, null);
		setContentView(popupView);
		// A 130 dp width is converted to pixels; for example, at 480 dpi it becomes 390 px.
		setWidth(convertDpToPixel(130));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimTop);
		setFocusable(true);
		// A non-null background with outside-touchable and focusable set lets a touch outside the
		// popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		
		ListView listView = (ListView) popupView.findViewById(R.id.left_menus);
		adapter = new popAdapter(mContext,mData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissing happens before the callback, so the listener sees the popup already
				// closing.
				dismiss();
				if (listener != null) {
					listener.onPopupWindowItemClick(position);
				}
			}
		});
	}

	/**
	 * Computes pixels as dp × densityDpi / 160, and the int cast truncates the result. For
	 * example, 130 dp at 320 dpi gives 260 px.
	 */
	private int convertDpToPixel(float dp) {
		Resources resources = mContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int) (dp * (metrics.densityDpi / 160f));
	}

	public interface OnPopupWindowClickListener {
		public void onPopupWindowItemClick(int position);
	}

	
	public void setOnPopupWindowClickListener(
			OnPopupWindowClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Adapts the ItemData list to item_pop rows, reusing recycled views through a holder stored in
	 * the view's tag.
	 */
	public class popAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private Context context;
		private List<ItemData> listItems;
		ListItemView holder;
		
		public popAdapter(Context mContext, List<ItemData> data) {
			this.listContainer = LayoutInflater.from(mContext);
			this.context = mContext;
			this.listItems = data;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
			return listItems == null ? 0 : listItems.size();
		}

		@Override
		public ItemData getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			// A new row is inflated and its holder stored in the tag only when there is no
			// recycled view. Otherwise the tag's holder is reused, which skips the findViewById
			// calls.
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.item_pop, null);
				listItemView = new ListItemView();
				listItemView.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				listItemView.ivTitle = (ImageView) convertView
						.findViewById(R.id.iv_title);
				convertView.setTag(listItemView);
			}else{
				listItemView = (ListItemView) convertView.getTag();
			}
			ItemData item = getItem(position);
			
			listItemView.tvName.setText(item.getName());
			listItemView.ivTitle.setBackgroundResource(item.getImageId());
			// getmColor is read as a color resource id and resolved to a color here.
			listItemView.tvName.setTextColor(context.getResources().getColor(item.getmColor()));
			
			return convertView;
		}
		
		private class ListItemView {
			public TextView tvName;
			public ImageView ivTitle;
		}
	}
}
