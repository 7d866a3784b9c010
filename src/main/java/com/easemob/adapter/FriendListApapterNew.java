/*
 * Shows friends as one flat list with sticky group headers, and an optional choose mode. Each row
 * is a FriendInfo drawn with the member layout: avatar, nickname, a divider and, in choose mode, a
 * checkbox. Headers come from getHeaderView and getHeaderId. Adjacent items whose group names
 * start with the same character share one header. In choose mode a tap flips the item's checked
 * flag, records its position and reports it to FreiendCheckListener. Otherwise a tap goes to
 * FriendClickListener.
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
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.FriendInfo;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.util.FriendClickListener;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FriendListApapterNew extends BaseAdapter implements StickyListHeadersAdapter {

	private List<FriendInfo> mList = null;
	private Context mContext;
	private FreiendCheckListener mCheckListener = null;
	private boolean mIsChoose;

	public FriendListApapterNew(Context context, List<FriendInfo> list, boolean _isChoose) {
		mContext = context;
		mList = list;
		mIsChoose = _isChoose;
	}

	public void setCheckListener(FreiendCheckListener listener) {
		this.mCheckListener = listener;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged; the caller must do that.
	 */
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (mList == null)
			return null;
		ChildItemHolder holder = null;
		if (convertView == null) {
			holder = new ChildItemHolder(mContext, R.layout.item_friend_member);
			convertView = holder.getConvertView();
		} else {
			holder = (ChildItemHolder) convertView.getTag();
		}
		
		// Only the last row of the whole list gets the bottom line, not the last row of each
		// header section. Example: with 10 items, only position 9 shows it.
		if (getCount() - 1 == position) {
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.middleLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
			holder.middleLine.setVisibility(View.VISIBLE);
		}
		final FriendInfo childItem = (FriendInfo) getItem(position);

		holder.checkBoxMember.setVisibility(mIsChoose ? View.VISIBLE
				: View.GONE);
		// Clears any checked-change listener before the model value is pushed into the checkbox
		// below.
		holder.checkBoxMember.setOnCheckedChangeListener(null);
		LoaderImageUtil.loadImage(childItem.getAvatar(), holder.ivHead);
		if (!mIsChoose) {
			holder.itemChild.setOnClickListener(new FriendClickListener(
					mContext, childItem.getId(), childItem));
		} else {
			// The checkbox is not clickable, so taps land on itemChild and the model stays the
			// only source of the checked state.
			holder.checkBoxMember.setClickable(false);
			holder.itemChild.setOnClickListener(new ChildItemOnClickListener(
					holder, childItem, position));
		}

		holder.tvMemberName.setText(childItem.getNick());

		// The checkbox is synced from the FriendInfo flag, so a recycled row shows the current
		// item's state.
		if (holder.checkBoxMember.isChecked() != childItem.isChecked()) {
			holder.checkBoxMember.setChecked(childItem.isChecked());
		}
		return convertView;
	}

	static class ChildItemHolder extends CWViewHolder {
		public LinearLayout itemChild = (LinearLayout) findViewById(R.id.item_child);
		public TextView tvMemberName = (TextView) findViewById(R.id.txt_friend_member);
		public CheckBox checkBoxMember = (CheckBox) findViewById(R.id.check_member);
		public ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
		public ImageView ivHead = (ImageView) findViewById(R.id.iv_avatar);
		public View bottomLine = findViewById(R.id.bottom_line);
		public View middleLine = findViewById(R.id.middle_line);
		/**
		 * Runs after the field initializers, which in turn run after super returns, so the layout
		 * is already inflated when the views are looked up.
		 */
		public ChildItemHolder(Context context, int layoutId) {
			super(context, layoutId);
			ivRight.setVisibility(View.GONE);
		}
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		// The header shows the full group name of the item at this position, while getHeaderId
		// groups only by its first character.
		if (mList == null)
			return null;
		GroupItemHolder holder = null;
		if (convertView == null) {
			holder = new GroupItemHolder(mContext, R.layout.item_friend_group);
			convertView = holder.getConvertView();
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}
		FriendInfo item = mList.get(position);
		holder.groupName.setText(item.getGroupName());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the first character of the group name widened to long, or -1 when the list is
		// null or the name is empty. Example: "A..." gives 65, so every neighbour starting with A
		// sits under one header. All items without a group share -1.
		return (mList!=null && !StringUtils.isEmpty(mList.get(position).getGroupName())) ? mList.get(position).getGroupName().subSequence(0, 1).charAt(0) : -1;
	}
	
	static class GroupItemHolder extends CWViewHolder {
		public TextView groupName = (TextView) findViewById(R.id.txt_friend_group);

		public GroupItemHolder(Context context, int layoutId) {
			super(context, layoutId);
		}
	}

	public class ChildItemOnClickListener implements View.OnClickListener {

		private FriendInfo mChildItem;
		private int mPosition;
		private ChildItemHolder mHolder;

		public ChildItemOnClickListener(ChildItemHolder holder,
				FriendInfo childItem, int position) {
			mHolder = holder;
			mChildItem = childItem;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Flips the model flag and stores the flat position as the child position before
			// calling onCheck, then syncs the checkbox.
			mChildItem.setChecked(!mChildItem.isChecked());
			mChildItem.setChildPos(mPosition);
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
