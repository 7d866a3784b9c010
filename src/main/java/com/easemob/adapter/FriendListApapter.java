/*
 * Shows friends grouped under headers in an expandable list, with an optional choose mode. Groups
 * and children come from the FriendGroup list. Each child row shows the avatar, the nickname, a
 * divider chosen by its position and, in choose mode, a checkbox. In normal mode a tap goes to
 * FriendClickListener. In choose mode a tap flips the FriendInfo checked flag, stores its
 * positions and reports it to FreiendCheckListener. Each FriendInfo is the true source of checked
 * state, so a row shown again keeps its tick.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.FriendGroup;
import com.pelsalio.tangqu.model.FriendInfo;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.util.FriendClickListener;

import java.util.List;

public class FriendListApapter extends BaseExpandableListAdapter {

	private List<FriendGroup> mList = null;
	private Context mContext;
	private FreiendCheckListener mCheckListener = null;
	/**
	 * Fixed at construction; decides for every child row whether it is selectable or opens the
	 * friend.
	 */
	private boolean mIsChoose;

	public FriendListApapter(Context context, List<FriendGroup> list, boolean _isChoose) {
		mContext = context;
		mList = list;
		mIsChoose = _isChoose;
	}

	public void setCheckListener(FreiendCheckListener listener) {
		this.mCheckListener = listener;
	}

	/**
	 * Swaps the list without notifying the view; update() also notifies and empties the old list.
	 */
	public void setList(List<FriendGroup> list) {
		mList = list;
	}

	/**
	 * The previous list object, unless it is the one passed in, is emptied in place before the
	 * new one is taken, so anyone else holding it sees it empty as well.
	 */
	public void update(List<FriendGroup> list) {
		if (this.mList != null && this.mList != list)
			mList.clear();
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public FriendGroup getGroup(int groupPosition) {
		return mList == null ? null : mList.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count comes from the group's getChildSize, so an out-of-range groupPosition fails
		// in mList.get.
		return mList == null ? 0 : mList.get(groupPosition).getChildSize();
	}

	@Override
	public FriendInfo getChild(int groupPosition, int childPosition) {
		return mList == null ? null : mList.get(groupPosition).getChild(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (mList == null)
			return null;
		GroupItemHolder holder = null;
		if (convertView == null) {
			holder = new GroupItemHolder(mContext, R.layout.item_friend_group);
			convertView = holder.getConvertView();
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}
		FriendGroup item = getGroup(groupPosition);
		holder.groupName.setText(item.getFriendGroupName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A group with no children yields no view.
		if (mList == null || getChildrenCount(groupPosition) == 0)
			return null;
		ChildItemHolder holder = null;
		if (convertView == null) {
			holder = new ChildItemHolder(mContext, R.layout.item_friend_member);
			convertView = holder.getConvertView();
		} else {
			holder = (ChildItemHolder) convertView.getTag();
		}
		final FriendInfo childItem = getChild(groupPosition, childPosition);

		// Only the last child shows the bottom line; the others show the middle one. Example: with
		// 3 children, childPosition 2 is the last, so its bottom line is visible.
		if (getChildrenCount(groupPosition) - 1 == childPosition) {
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.middleLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
			holder.middleLine.setVisibility(View.VISIBLE);
		}

		holder.checkBoxMember.setVisibility(mIsChoose ? View.VISIBLE
				: View.GONE);
		// Clears any checked-change listener so that the setChecked call below fires none.
		holder.checkBoxMember.setOnCheckedChangeListener(null);
		LoaderImageUtil.loadImage(childItem.getAvatar(), holder.ivHead);
		if (!mIsChoose) {
			holder.itemChild.setOnClickListener(new FriendClickListener(
					mContext, childItem.getId(), childItem));
		} else {
			// In choose mode the checkbox cannot be clicked, so every tap reaches itemChild, whose
			// listener changes the model and then syncs the checkbox.
			holder.checkBoxMember.setClickable(false);
			holder.itemChild.setOnClickListener(new ChildItemOnClickListener(
					holder, childItem, groupPosition, childPosition));
		}

		holder.tvMemberName.setText(childItem.getNick());

		// The checkbox is only updated from the model when the two differ, so a recycled row shows
		// this child's state.
		if (holder.checkBoxMember.isChecked() != childItem.isChecked()) {
			holder.checkBoxMember.setChecked(childItem.isChecked());
		}
		return convertView;
	}

	/**
	 * Field initializers run after super returns, so the CWViewHolder constructor must already
	 * hold the inflated layout for these findViewById calls to find views.
	 */
	static class ChildItemHolder extends CWViewHolder {
		public LinearLayout itemChild = (LinearLayout) findViewById(R.id.item_child);
		public TextView tvMemberName = (TextView) findViewById(R.id.txt_friend_member);
		public CheckBox checkBoxMember = (CheckBox) findViewById(R.id.check_member);
		public ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
		public ImageView ivHead = (ImageView) findViewById(R.id.iv_avatar);
		public View bottomLine = findViewById(R.id.bottom_line);
		public View middleLine = findViewById(R.id.middle_line);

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

	/**
	 * Bound to one holder and one child on each getChildView call, so a recycled row always
	 * toggles the child it currently shows.
	 */
	public class ChildItemOnClickListener implements View.OnClickListener {

		private FriendInfo mChildItem;
		private int mGroupPosition;
		private int mChildPosition;
		private ChildItemHolder mHolder;

		public ChildItemOnClickListener(ChildItemHolder holder,
				FriendInfo childItem, int groupPosition, int childPosition) {
			mHolder = holder;
			mChildItem = childItem;
			mGroupPosition = groupPosition;
			mChildPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			// Model first: the checked flag flips and both positions are stored, so onCheck gets
			// an item that says where it sits. The checkbox is synced last.
			mChildItem.setChecked(!mChildItem.isChecked());
			mChildItem.setGroupPos(mGroupPosition);
			mChildItem.setChildPos(mChildPosition);
			if (mCheckListener != null) {
				mCheckListener.onCheck(mChildItem);
			}
			if (mHolder.checkBoxMember.isChecked() != mChildItem.isChecked()) {
				mHolder.checkBoxMember.setChecked(mChildItem.isChecked());
			}
		}

	}

	public interface FreiendCheckListener {
		public void onCheck(FriendInfo info);
	}
}
