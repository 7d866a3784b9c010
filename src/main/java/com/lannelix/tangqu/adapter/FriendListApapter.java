/*
 * Feeds an ExpandableListView with friend groups as headers and their FriendInfo members as
 * children, reading straight from the FriendGroup list it was given. Group rows show the group
 * name, the member count and whether the group is open. Child rows show an avatar and a nickname.
 * Depending on the choose flag fixed at construction, a child row either opens the friend through
 * FriendClickListener or shows a checkbox whose clicks flip the member's checked flag and notify
 * the FreiendCheckListener. The list can be swapped with setList, which does not redraw, or with
 * update, which does.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.easemob.applib.utils.LoaderImageUtil;
import com.lannelix.tangqu.adapter.viewholder.BaseViewHolder;
import com.lannelix.tangqu.data.FriendGroup;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.widget.listener.FriendClickListener;

import java.util.List;

public class FriendListApapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Groups in display order. While this is null every count is 0 and both view methods return
	 * null.
	 */
	private List<FriendGroup> mList = null;
	private FreiendCheckListener mCheckListener = null;
	/**
	 * Fixed at construction. True shows checkboxes for picking members; false shows the right
	 * arrow and opens the friend on tap.
	 */
	private boolean	mIsChoose;

	public FriendListApapter(Context context, List<FriendGroup> list, boolean _isChoose) {
		this.mContext = context;
		this.mList = list;
		mIsChoose = _isChoose;
	}
	
	public void setCheckListener(FreiendCheckListener listener) {
		mCheckListener = listener;
	}

	public void setList(List<FriendGroup> list) {
		this.mList = list;
	}

	/**
	 * Clears the previous list in place before switching, so any other code holding that same list
	 * object sees it emptied. Passing the current list again skips the clear, because clearing
	 * would wipe the new data too.
	 */
	public void update(List<FriendGroup> list) {
		if (mList != null && mList != list) {
			mList.clear();
		}
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Called after the member's checked flag has already been toggled, so the listener reads the
	 * new state from the item.
	 */
	public interface FreiendCheckListener {
		void onCheck(FriendInfo childItem);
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
		return mList == null ? 0 : mList.get(groupPosition).getChildSize();
	}

	@Override
	public FriendInfo getChild(int groupPosition, int childPosition) {
		return mList == null ? null : mList.get(groupPosition).getChild(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		if (mList == null) {
			return null;
		}

		GroupItemHolder holder;
		if (convertView == null) {
			holder = new GroupItemHolder(mContext, R.layout.item_friend_group);
			convertView = holder.getConvertView();
		} else {
			// Reuses the GroupItemHolder stored as the recycled view's tag instead of looking the
			// child views up again.
			holder = (GroupItemHolder) convertView.getTag();
		}

		FriendGroup item = getGroup(groupPosition);
		holder.groupName.setText(item.getFriendGroupName());
		// The selected state mirrors expansion, so the layout's drawable state can follow whether
		// the group is open.
		holder.expendLayout.setSelected(isExpanded);
		holder.groupNum.setText(String.valueOf(item.getChildSize()));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (mList == null) {
			return null;
		}

		if (getChildrenCount(groupPosition) == 0) {
			return null;
		}

		ChildItemHolder holder;
		if (convertView == null) {
			holder = new ChildItemHolder(mContext, R.layout.item_friend_member);
			convertView = holder.getConvertView();
		} else {
			holder = (ChildItemHolder) convertView.getTag();
		}
		
		final FriendInfo childItem = getChild(groupPosition, childPosition);
		holder.checkBoxMember.setVisibility(mIsChoose ? View.VISIBLE : View.GONE);
		holder.ivRight.setVisibility(mIsChoose ? View.GONE : View.VISIBLE);
		// Drops any listener left on a recycled checkbox so that the setChecked sync at the end of
		// this method cannot trigger it.
		holder.checkBoxMember.setOnCheckedChangeListener(null);
		LoaderImageUtil.loadImage(childItem.getAvatarUrl(), holder.ivHead);
		// mIsChoose never changes, so every row gets the same kind of handler. In browse mode a
		// tap passes the username and the member's JSON to FriendClickListener.
		if (!mIsChoose) {
			holder.itemChild.setOnClickListener(new FriendClickListener(mContext, childItem.getUsername(), childItem.writeJson()));
		} else {
			holder.checkBoxMember.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The CheckBox has already toggled itself on click, and this toggles the model
					// to match, so view and data stay in step before the listener runs.
					childItem.setChecked(!childItem.isChecked());
					if (null != mCheckListener) {
						mCheckListener.onCheck(childItem);
					}
				}
			});
		}

		String name = childItem.getNick();
		holder.tvMemberName.setText((name));
		// Touches the checkbox only when a recycled row disagrees with the member's stored state.
		if (holder.checkBoxMember.isChecked() != childItem.isChecked()) {
			holder.checkBoxMember.setChecked(childItem.isChecked());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holder for group header rows. It looks up the child views once, when a row is inflated.
	 */
	static class GroupItemHolder extends BaseViewHolder {

		public TextView groupName;
		public TextView groupNum;
		public RelativeLayout expendLayout;

		public GroupItemHolder(Context context, int layoutId) {
			super(context, layoutId);
			groupName = (TextView) findViewById(R.id.txt_friend_group);
			groupNum = (TextView) findViewById(R.id.txt_friend_num);
			expendLayout = (RelativeLayout) findViewById(R.id.layout_expend);
		}
	}

	static class ChildItemHolder extends BaseViewHolder {

		public LinearLayout itemChild;
		public TextView tvMemberName;
		public CheckBox checkBoxMember;
		public ImageView	ivRight;
		public ImageView ivHead;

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
