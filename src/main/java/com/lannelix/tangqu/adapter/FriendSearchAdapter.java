/*
 * Lists user search results, showing each user's avatar and nickname plus either an add button or
 * a status label chosen by the user's isFriend value. Taps on the button go to a
 * SearchClickListener as ask(userId), and taps on the avatar go to it as goDetail(userId as text).
 * The backing list is the one passed in, and refresh, removeItem and clear change it in place
 * before redrawing.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.pelsalio.tangqu.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchAdapter extends BaseAdapter{

	private Context mContext;
	private List<UserInfo> mDatas;
	/**
	 * Reused across getView calls. It only holds the holder of the row being bound at that moment.
	 */
	private ViewHolder holder;
	private SearchClickListener mListener = null;
	
	public SearchClickListener getmListener() {
		return mListener;
	}

	public void setmListener(SearchClickListener mListener) {
		this.mListener = mListener;
	}

	public FriendSearchAdapter(Context _context, List<UserInfo> _friendList) {
		mContext = _context;
		// A non-null list is kept as the same object, so later changes made here also change the
		// caller's list.
		mDatas = (null == _friendList ? new ArrayList<UserInfo>() : _friendList);
	}

	public void refresh(List<UserInfo> datas) {
		// Copying first matters when datas is mDatas itself: clearing before copying would leave
		// the list empty.
		List<UserInfo> newDatas = datas == null ? new ArrayList<UserInfo>() : new ArrayList<UserInfo>(datas);
		mDatas.clear();
		mDatas.addAll(newDatas);
		notifyDataSetChanged();
	}

	public void removeItem(int location, UserInfo obj) {
		// Replaces the entry at location with obj instead of deleting it, so the row count stays
		// the same. An index outside the list throws.
		mDatas.set(location, obj);
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_add, null);
			holder = new ViewHolder();
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.friend_asked_header_img);
			holder.btnAsk = (Button) convertView.findViewById(R.id.friend_asked_btn);
			holder.tvName = (TextView) convertView.findViewById(R.id.friend_asked_nickname);
			holder.tvAsk = (TextView) convertView.findViewById(R.id.friend_asked_txt);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final UserInfo userInfo = mDatas.get(position);
		// A null entry still gets a row, but its views keep whatever a recycled row last showed.
		if (userInfo != null) {
			SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(userInfo.getAvatar(), holder.avatar);
			holder.tvName.setText(userInfo.getNickname());
			holder.btnAsk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != mListener) {
						mListener.ask(userInfo.getUserId());
					}
				}
			});
			
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != mListener) {
						// goDetail takes the id as a String, so the int is turned into text by
						// concatenation.
						mListener.goDetail((userInfo.getUserId() + ""));
					}
				}
			});
			
//			isFriend：2 已添加，1 待验证，其他显示添加按钮
			if (userInfo.getIsFriend() == 2) {
				holder.btnAsk.setVisibility(View.GONE);
				holder.tvAsk.setVisibility(View.VISIBLE);
				holder.tvAsk.setText("已添加");
			}
			else if (userInfo.getIsFriend() == 1) {
				holder.btnAsk.setVisibility(View.GONE);
				holder.tvAsk.setVisibility(View.VISIBLE);
				holder.tvAsk.setText("待验证");
			}
			else {
				// Any other isFriend value, such as 0, shows the add button and hides the status
				// label.
				holder.btnAsk.setVisibility(View.VISIBLE);
				holder.tvAsk.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView avatar;
		TextView tvName;
		TextView tvAsk;
		Button btnAsk;
	}
	
	public interface SearchClickListener {
		void ask(int userId);
		
		void goDetail(String userId);
	}
}
