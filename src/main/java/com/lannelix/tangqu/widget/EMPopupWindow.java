/*
 * A drop-down menu popup with three fixed entries, each an icon and a label. initView inflates
 * hx_change_popview, sizes the window and fills its ListView through popAdapter with the list from
 * getData. Tapping a row dismisses the popup and passes the row position to the listener set by
 * setOnPopupWindowClickListener. The position is 0, 1 or 2, in getData order.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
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
import com.lannelix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class EMPopupWindow extends PopupWindow {
	private Context mContext;
	private OnPopupWindowClickListener listener;

	public EMPopupWindow(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.hx_change_popview, null);
		setContentView(view);
		// 150 dp wide, converted to pixels for the current screen density; the height follows the
		// content.
		setWidth(convertDpToPixel(150));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimTop);
		setFocusable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup closes it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		ListView listView = (ListView) view.findViewById(R.id.left_menus);
		popAdapter pAdapter = new popAdapter(mContext, getData());
		listView.setAdapter(pAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener runs after dismiss, so the popup is already closed when it is
				// called; with no listener, a tap only closes the popup.
				dismiss();
				if(listener!=null){
					listener.onPopupWindowItemClick(position);
				}
			}
		});
	}

	/**
	 * The order here fixes the positions sent to the listener: 0 is the group chat entry, 1 is add
	 * friend and 2 is scan.
	 */
	private List<ItemData> getData() {
		List<ItemData> list = new ArrayList<ItemData>();
		ItemData item = new ItemData(R.drawable.group_chart,"发起群聊");
		list.add(item);
		item = new ItemData(R.drawable.add_content,"添加好友");
		list.add(item);
		item = new ItemData(R.drawable.scanner,"扫一扫");
		list.add(item);
		return list;
	}

	/**
	 * Converts dp to px as dp * densityDpi / 160, with 160 as the baseline density. For example,
	 * 150 dp at 480 dpi gives 150 * 3 = 450 px. The cast drops any fraction.
	 */
	private int convertDpToPixel(float dp) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener onPopupWindowClickListener){
		this.listener=onPopupWindowClickListener;
	}
	
	/**
	 * Adapter over a list of ItemData; a null list shows as empty.
	 */
	public class popAdapter extends BaseAdapter {

		private LayoutInflater listContainer;
		private Context context;
		private List<ItemData> listItems;
		ListItemView holder;

		public popAdapter(Context mContext, List<ItemData> data) {
			listContainer = LayoutInflater.from(mContext);
			context = mContext;
			listItems=data;
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.pop_item, null);
				listItemView = new ListItemView();
				listItemView.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				listItemView.ivTitle = (ImageView) convertView.findViewById(R.id.iv_title);
				convertView.setTag(listItemView);
			}else {
				listItemView=(ListItemView) convertView.getTag();
			}
			ItemData item=getItem(position);
			listItemView.tvName.setText(item.getName());
			// The icon is set as the ImageView's background, not as its image source.
			listItemView.ivTitle.setBackgroundResource(item.getImageId());
			return convertView;

		}

		private class ListItemView {
			public TextView tvName;
			public ImageView ivTitle;
		}
	}

	public interface OnPopupWindowClickListener{
		public void onPopupWindowItemClick(int position);
	}
	
	/**
	 * One menu entry: a drawable resource id and a label. Because it is an inner, non-static
	 * class, each instance holds a reference to its EMPopupWindow.
	 */
	public class ItemData extends BaseData{
		
		public ItemData(int imageId,String name) {
			super();
			this.imageId = imageId;
			this.name = name;
		}

		private int imageId;
		private String name;
		
		public int getImageId() {
			return imageId;
		}
		public void setImageId(int imageId) {
			this.imageId = imageId;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
	}
}
