/*
 * Shows search results as a flat list of friends, using the same member layout as the friend list.
 * Each row shows the avatar and the nickname, with the checkbox always hidden. Tapping a row goes
 * to a FriendClickListener made for that friend. There is no selection state: the list is only
 * read, and setList swaps it without notifying the view.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.FriendInfo;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.util.FriendClickListener;

import java.util.List;

public class FriendListSearchApapter extends BaseAdapter {

	private List<FriendInfo> mList = null;
	private Context mContext;

	public FriendListSearchApapter(Context context, List<FriendInfo> list) {
		mContext = context;
		mList = list;
	}

	public void setList(List<FriendInfo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With a null list, getCount returns 0, so this branch is reached only if the list becomes
		// null between the count and the bind.
		if (mList == null)
			return null;
		ChildItemHolder holder = null;
		if (convertView == null) {
			holder = new ChildItemHolder(mContext, R.layout.item_friend_member);
			convertView = holder.getConvertView();
		} else {
			holder = (ChildItemHolder) convertView.getTag();
		}
		final FriendInfo childItem = (FriendInfo) getItem(position);

		// Hidden on every bind, so a recycled row never shows a checkbox.
		holder.checkBoxMember.setVisibility(View.GONE);
		LoaderImageUtil.loadImage(childItem.getAvatar(), holder.ivHead);
		// A new listener is set on every bind, so a recycled row opens the friend it now shows.
		holder.itemChild.setOnClickListener(new FriendClickListener(mContext,
				childItem.getId(), childItem));

		holder.tvMemberName.setText(childItem.getNick());

		return convertView;
	}

	static class ChildItemHolder extends CWViewHolder {
		public LinearLayout itemChild = (LinearLayout) findViewById(R.id.item_child);
		public TextView tvMemberName = (TextView) findViewById(R.id.txt_friend_member);
		public CheckBox checkBoxMember = (CheckBox) findViewById(R.id.check_member);
		public ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
		public ImageView ivHead = (ImageView) findViewById(R.id.iv_avatar);

		/**
		 * The superclass constructor must inflate the layout before the field initializers run
		 * their findViewById lookups; the right-side icon is then hidden.
		 */
		public ChildItemHolder(Context context, int layoutId) {
			super(context, layoutId);
			ivRight.setVisibility(View.GONE);
		}
	}

	static class GroupItemHolder extends CWViewHolder {
		public TextView groupName = (TextView) findViewById(R.id.txt_friend_group);

		public GroupItemHolder(Context context, int layoutId) {
			super(context, layoutId);
		}
	}

	public interface FreiendCheckListener {
		public void onCheck(FriendInfo info);
	}
}
