/*
 * Shows user search results with a footer-capable base adapter, one row per FriendInfo. Each row
 * shows the avatar and nickname, plus either an ask button or a fixed label chosen by the friend
 * flag. The button passes the user id to the SearchClickListener. That listener is read at click
 * time, so setting it late still takes effect.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseFooterAdpter;
import com.pelsalio.tangqu.model.FriendInfo;
import com.easemob.applib.utils.LoaderImageUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FriendsSearchAdapter extends BaseFooterAdpter<FriendInfo> {

	private SearchClickListener mListener;

	public void setListener(SearchClickListener listener) {
		this.mListener = listener;
	}

	public FriendsSearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getViewNew(int position, View convertView,
			ViewGroup parent) {
		ItemHolder holder;
		// A recycled view is reused only if it carries a tag. An untagged one, such as a footer
		// view, is replaced by a new holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ItemHolder) convertView.getTag();
		} else {
			holder = new ItemHolder(mContext);
			convertView = holder.getConvertView();
		}
		final FriendInfo item = getItem(position);

		// A null item leaves the row as it is, so a recycled row keeps its previous content.
		if (item != null) {
			LoaderImageUtil.loadImage(item.getAvatar(), holder.avatar);
			holder.tvName.setText(item.getNick());
			holder.btnAsk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.ask(item.getId());
				}
			});
			// A getFriendy value of 0 shows the ask button; any other value hides it and shows the
			// label.
			if (item.getFriendy() == 0) {
				holder.btnAsk.setVisibility(View.VISIBLE);
				holder.tvAsk.setVisibility(View.GONE);
			} else {
				holder.btnAsk.setVisibility(View.GONE);
				holder.tvAsk.setVisibility(View.VISIBLE);
				holder.tvAsk.setText("已添加");
			}
		}
		return convertView;
	}

	/**
	 * Uses one fixed layout; its views are named by the ViewInject annotations below, not by
	 * findViewById calls.
	 */
	static class ItemHolder extends CWViewHolder {
		public ItemHolder(Context context) {
			super(context, R.layout.item_friend_add);
		}

		@ViewInject(R.id.iv_userhead)
		ImageView avatar;
		@ViewInject(R.id.friend_asked_nickname)
		TextView tvName;
		@ViewInject(R.id.friend_asked_btn)
		Button btnAsk;
		@ViewInject(R.id.friend_asked_txt)
		TextView tvAsk;
	}

	public interface SearchClickListener {
		public void ask(String userId);
	}
}
