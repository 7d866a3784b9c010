/*
 * Shows a flat list of FriendInfo members, using the same row layout and behavior as the child
 * rows of FriendListApapter. Each row has an avatar and a display name, plus either a tap that
 * opens the friend or a checkbox that flips the member's checked flag and reports it through the
 * shared FreiendCheckListener. The choose flag is fixed at construction. The list can be replaced
 * with setList, which does not redraw, or with update, which does.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.easemob.applib.utils.LoaderImageUtil;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.adapter.viewholder.BaseViewHolder;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.widget.listener.FriendClickListener;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * While this is null, getCount returns 0 and getView returns null.
	 */
	private List<FriendInfo> mList = null;
	private FriendListApapter.FreiendCheckListener mCheckListener = null;
	private boolean	mIsChoose;

	public FriendsAdapter(Context context, List<FriendInfo> list, boolean _isChoose) {
		this.mContext = context;
		this.mList = list;
		mIsChoose = _isChoose;
	}
	
	public void setCheckListener(FriendListApapter.FreiendCheckListener listener) {
		mCheckListener = listener;
	}

	public void setList(List<FriendInfo> list) {
		this.mList = list;
	}

	/**
	 * When a different list arrives, the old one is cleared in place, so other code holding that
	 * object sees it emptied. Passing the same list keeps its contents.
	 */
	public void update(List<FriendInfo> list) {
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
	public FriendInfo getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mList == null) {
			return null;
		}

		ChildItemHolder holder;
		if (convertView == null) {
			holder = new ChildItemHolder(mContext, R.layout.item_friend_member);
			convertView = holder.getConvertView();
		} else {
			holder = (ChildItemHolder) convertView.getTag();
		}
		
		final FriendInfo childItem = getItem(position);
		holder.checkBoxMember.setVisibility(mIsChoose ? View.VISIBLE : View.GONE);
		holder.ivRight.setVisibility(mIsChoose ? View.GONE : View.VISIBLE);
		// Clears any listener on the recycled checkbox so the sync at the end of this method
		// cannot fire it.
		holder.checkBoxMember.setOnCheckedChangeListener(null);
		LoaderImageUtil.loadImage(childItem.getAvatarUrl(), holder.ivHead);
		if (!mIsChoose) {			
			holder.itemChild.setOnClickListener(new FriendClickListener(mContext, childItem.getUsername(), childItem.writeJson()));
		} else {
			holder.checkBoxMember.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled itself when this runs, so flipping the
					// model keeps both in step before the listener reads it.
					childItem.setChecked(!childItem.isChecked());
					if (null != mCheckListener) {
						mCheckListener.onCheck(childItem);
					}
				}
			});
		}

		// Falls back to the mark number when the nickname is empty, so a member without a nickname
		// still shows a label.
		holder.tvMemberName.setText((StringUtils.isEmpty(childItem.getNick()) ? childItem.getMarkNumber() : childItem.getNick()));
		// Touches the checkbox only when the recycled view disagrees with the model.
		if (holder.checkBoxMember.isChecked() != childItem.isChecked()) {
			holder.checkBoxMember.setChecked(childItem.isChecked());
		}
		return convertView;
	}

	static class ChildItemHolder extends BaseViewHolder {

		public LinearLayout itemChild;
		public TextView tvMemberName;
		public CheckBox checkBoxMember;
		public ImageView ivRight, ivHead;

		public ChildItemHolder(Context context, int layoutId) {
			super(context, layoutId);
			itemChild = (LinearLayout) findViewById(R.id.item_child);
			tvMemberName = (TextView) findViewById(R.id.txt_friend_member);
			checkBoxMember = (CheckBox) findViewById(R.id.check_member);
			ivRight = (ImageView) findViewById(R.id.iv_right);
			ivHead = (ImageView) findViewById(R.id.iv_avatar);
		}
	}
}
