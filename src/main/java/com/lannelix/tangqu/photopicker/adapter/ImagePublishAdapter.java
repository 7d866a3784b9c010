/*
 * Backs the picture grid on the publish screen, with one tile per picture in the list plus a
 * trailing add tile until the list reaches Constants.MAX_IMAGE_SIZE. getCount and getItem decide
 * where the add tile goes: getItem returns null past the list's end, and getView treats null as
 * the add slot. Tapping a tile deletes from the list and redraws, asks PhotoDetailActivity for
 * more pictures, or opens ImageZoomActivity with the whole list as JSON. The list is held by
 * reference, so edits made here are seen by whoever passed it in.
 */
package com.lannelix.tangqu.photopicker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.PhotoDetailActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.photopicker.activity.ImageZoomActivity;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.pelsalio.tangqu.image.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：发布图片时的适配器
 * 
 * 
 */
public class ImagePublishAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageItem> pictures = new ArrayList<ImageItem>();// 数据源
	/**
	 * Caches the three child views of an item_publish row in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {

		private ImageView iv;

		private ImageView ivDelete;// 右上角图标,用于删除已从相册或拍摄添加的图片项

		private ImageView ivAdd;// 右下角图标,用于添加图片

	}

	public ImagePublishAdapter(Context context,
			List<ImageItem> dataList) {
		mContext = context;
		pictures = dataList;
	}

	@Override
	public int getCount() {
		// A full list shows no add tile, so the count is just the pictures. Otherwise three
		// pictures give four rows, the fourth being the add tile.
		if (pictures != null && pictures.size() == Constants.MAX_IMAGE_SIZE) {
			return Constants.MAX_IMAGE_SIZE;
		}
		return (pictures == null) ? 1 : (pictures.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return (pictures != null && position < pictures.size()) ? pictures.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_publish, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
			viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageItem item = (ImageItem) getItem(position);
		// Reset first because a recycled row may come from the add slot, where the delete icon was
		// hidden.
		viewHolder.ivDelete.setVisibility(View.VISIBLE);
		if ( item != null) {
			viewHolder.iv.setVisibility(View.VISIBLE);
			viewHolder.ivAdd.setVisibility(View.GONE);
			ImageDisplayer.getInstance(mContext).displayBmp(viewHolder.iv,
					item.thumbnailPath, item.sourcePath);
		} else {
			viewHolder.iv.setVisibility(View.GONE);
			viewHolder.ivDelete.setVisibility(View.GONE);
			viewHolder.ivAdd.setVisibility(View.VISIBLE);
		}
		// Listeners are rebound on every call because a recycled row now stands for a different
		// position.
		viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pictures.size() ==Constants.MAX_IMAGE_SIZE){
					UIUtils.toast("图片数量已到达上限");
				}else{
					if (mContext instanceof PhotoDetailActivity) {
						((PhotoDetailActivity)mContext).addPictures();
					}
				}
			}
		});

		viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes from the caller's list itself, then redraws so the add tile comes back
				// if the limit had been reached.
				pictures.remove(position);
				notifyDataSetChanged();
			}
		});

		//点击放大查看图片
		viewHolder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageZoomActivity.class);
				intent.putExtra("pictures", JsonMapper.listToJson(pictures));
				intent.putExtra("current_img_position", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public List<ImageItem> getPictures() {
		return pictures;
	}

	public void setPictures(List<ImageItem> pictures) {
		this.pictures = pictures;
		notifyDataSetChanged();
	}
}
