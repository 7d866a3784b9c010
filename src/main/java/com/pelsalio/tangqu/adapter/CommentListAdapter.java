/*
 * Binds each CommentDetail to a comment row. A top-level comment shows the author's name and title
 * badge; a reply names the author and the nick replied to. The form depends only on whether the
 * item's cNick is empty. Time, text, avatar and a divider are set for both forms, and tapping the
 * avatar or name opens the author's home page.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.CommentDetail;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWTextView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 댓글 접옵터
 * 
 */
public class CommentListAdapter extends BaseFooterAdpter<CommentDetail> {

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;

		if (convertView == null) {
			holder = new ItemHolder(mContext);
			convertView = holder.getConvertView();
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		final CommentDetail item = getItem(position);
		if (item != null) {
			// Only a value that StringUtils.isURL accepts is loaded; anything else passes null to
			// the loader instead.
			if (StringUtils.isURL(item.getUser().getAvatar())) {
				IvLoadUtil.getInstance().headRoundUri(item.getUser().getAvatar(), holder.ivHead, 30);
			} else {
				IvLoadUtil.getInstance().headRoundUri(null, holder.ivHead, 30);
			}
			String rNick = item.getcNick();
			// An empty replied-to nick means a direct comment; otherwise the row switches to the
			// reply layout.
			if (StringUtils.isEmpty(rNick)) { // 댓글
				holder.layTitle.setVisibility(View.VISIBLE);
				holder.layRevert.setVisibility(View.GONE);
				holder.tvName.setText(item.getUser().getNick());
				if(StringUtils.isEmpty(item.getUser().getTitleName())){
					holder.tvTitle.setVisibility(View.GONE);
				}else{
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.getUser().getTitleName());
				}
				// Verified users get level 1, 2 or 3 by type on the title's right-hand drawable,
				// and unverified users get 4. A verified user of another type leaves the level as
				// it was.
				if(item.getUser().getIsV()==1){
					if(item.getUser().getType() ==Constants.USER_TYPE_TANG){
						holder.tvTitle.getCompoundDrawables()[2].setLevel(1);
					}else if(item.getUser().getType() ==Constants.USER_TYPE_DOCTOR){
						holder.tvTitle.getCompoundDrawables()[2].setLevel(2);
					}else if(item.getUser().getType() ==Constants.USER_TYPE_OTHER){
						holder.tvTitle.getCompoundDrawables()[2].setLevel(3);
					}
				}else{
					holder.tvTitle.getCompoundDrawables()[2].setLevel(4);
				}
			} else { // 답글
				holder.layTitle.setVisibility(View.GONE);
				holder.layRevert.setVisibility(View.VISIBLE);
				holder.commentRevetName.setText(item.getUser().getNick());
				holder.commentRevetedName.setText(item.getcNick());
			}
			holder.tvTime.setText(StringUtils.getDate(item.getCreateTime()));
			holder.tvComment.setText(item.getContent());
			// The position is compared with the data size, so the last comment gets the bottom
			// line and each earlier one the middle line. With 3 comments, positions 0 and 1 show
			// middleLine and position 2 shows bottomLine.
			if (position < getDataSize() - 1) {
				holder.middleLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.middleLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			// Listeners are set on every bind through the captured final item. A recycled row
			// therefore opens the home page of the user it shows now.
			holder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.toUserHomePage(mContext, item.getUser().getId());
				}
			});
			holder.tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.toUserHomePage(mContext, item.getUser().getId());
				}
			});
		}

		return convertView;
	}

	static class ItemHolder extends CWViewHolder {

		@ViewInject(R.id.iv_head)
		public ImageView ivHead;

		@ViewInject(R.id.lay_title)
		public LinearLayout layTitle;
		@ViewInject(R.id.lay_revert)
		public LinearLayout layRevert;

		@ViewInject(R.id.tv_name)
		public TextView tvName;
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;

		@ViewInject(R.id.tv_time)
		public TextView tvTime;
		@ViewInject(R.id.tv_comment)
		public CWTextView tvComment;

		@ViewInject(R.id.middle_line)
		public View middleLine;
		@ViewInject(R.id.bottom_line)
		public View bottomLine;

		@ViewInject(R.id.comment_item_revert)
		public TextView commentRevetName;
		@ViewInject(R.id.comment_item_reverted)
		public TextView commentRevetedName;

		public ItemHolder(Context context) {
			super(context, R.layout.item_comment_list);
		}

	}
}
