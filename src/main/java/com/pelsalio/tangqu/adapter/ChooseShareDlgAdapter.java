/*
 * Fills a grid in one of two modes fixed at construction. Simple mode shows each ItemData as an
 * icon with a name; the other mode shows only an image from the avatar layout. Each mode has its
 * own layout and holder type, and the holder is stored as the row's tag for reuse.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.ItemData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择分享Dialog
 * 
 */
public class ChooseShareDlgAdapter extends BaseListAdapter<ItemData> {
	/**
	 * Fixed for the adapter's life, so every recycled view's tag is the holder type that the
	 * current mode casts to.
	 */
	private boolean mSimple;

	public ChooseShareDlgAdapter(Context context, boolean _simple) {
		super(context);
		mSimple = _simple;
	}

	@Override
	protected View getViewNew(int position, View convertView, ViewGroup parent) {
		if (mSimple) {
			ItemViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = View.inflate(mContext, R.layout.grid_item_choose_share_dialog, null);
				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			ItemData item = getItem(position);
			if (item != null) {
				// The image id is applied as the view's background, not as its image source.
				holder.ivShare.setBackgroundResource(item.getImageId());
				holder.tvShareName.setText(item.getName());
			}
		} else {
			ItemHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = View.inflate(mContext, R.layout.grid_item_choose_avatar_dialog, null);
				holder = new ItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			ItemData item = getItem(position);
			if (item != null) {
				// Only the image is bound in this mode; no name is shown.
				holder.ivAvatar.setBackgroundResource(item.getImageId());
			}
		}
		return convertView;
	}

	public class ItemViewHolder {
		@ViewInject(R.id.iv_share)
		public ImageView ivShare;
		@ViewInject(R.id.tv_share_name)
		public TextView tvShareName;

		public ItemViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	public class ItemHolder {
		@ViewInject(R.id.iv_avatar)
		public ImageView ivAvatar;

		public ItemHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
