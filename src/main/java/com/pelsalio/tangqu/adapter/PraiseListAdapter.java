/*
 * Shows the users who praised or forwarded a post, one row per user with avatar, nick, optional
 * title badge and date. The mode in mType decides whether the forward text appears. Separator
 * lines are switched so that only the last data row shows the bottom line.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.PraiseUser;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PraiseListAdapter extends BaseFooterAdpter<PraiseUser> {

	/**
	 * Starts in praise mode; any other value is treated as forward mode, which shows each user's
	 * forwarded text.
	 */
	private int mType = Constants.ZONE_DETAIL_PRAISE;// 1-点赞人列表 2-转发人列表

	public PraiseListAdapter(Context context, int type) {
		super(context);
		mType = type;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ItemHolder(mContext);
			convertView = holder.getConvertView();
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		PraiseUser item = getItem(position);
		if (item != null) {
			// Only a value that passes the URL check is handed to the loader; anything else is
			// passed as null so the head view does not show a stale image from a recycled row.
			if (StringUtils.isURL(item.getAvatar())) {
				IvLoadUtil.getInstance().headRoundUri(item.getAvatar(),
						holder.ivHead, 30);
			} else {
				IvLoadUtil.getInstance().headRoundUri(null, holder.ivHead, 30);
			}

			holder.tvName.setText(item.getNick());
			if (StringUtils.isEmpty(item.getTitleName())) {
				holder.tvTitle.setVisibility(View.GONE);
			} else {
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(item.getTitleName());
			}

			// Badge level from the right-hand drawable of the title view: 1 to 3 for verified
			// users of known types, 4 for users who are not verified.
			if (item.getIsV() == 1) {
				if(item.getType()==Constants.USER_TYPE_TANG){
					holder.tvTitle.getCompoundDrawables()[2].setLevel(1);
				}
				else if(item.getType()==Constants.USER_TYPE_DOCTOR){
					holder.tvTitle.getCompoundDrawables()[2].setLevel(2);
				}
				else if(item.getType()==Constants.USER_TYPE_OTHER){
					holder.tvTitle.getCompoundDrawables()[2].setLevel(3);
				}
			}
			else {
				holder.tvTitle.getCompoundDrawables()[2].setLevel(4);

			}
			// The raw create time is formatted through StringUtils.getDate before it is shown.
			holder.tvTime.setText(StringUtils.getDate(item.getCreateTime()));
			if (mType == Constants.ZONE_DETAIL_PRAISE) {
				holder.forwardContent.setVisibility(View.GONE);
			} else {
				holder.forwardContent.setVisibility(View.VISIBLE);
				holder.forwardContent.setText(item.getContent());
			}
			// Every row except the last data row shows the middle divider. Example: with 5 items,
			// positions 0 to 3 show the middle line and position 4 shows the bottom line.
			if (position < getDataSize() - 1) {
				holder.middleLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.middleLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	static class ItemHolder extends CWViewHolder {

		public ItemHolder(Context context) {
			super(context, R.layout.item_praise_list);
		}

		/** 用户头像 */
		@ViewInject(R.id.iv_head)
		public ImageView ivHead;
		/** 用户昵称 */
		@ViewInject(R.id.tv_name)
		public TextView tvName;
		/** 用户头衔 */
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		/** 时间 */
		@ViewInject(R.id.tv_time)
		public TextView tvTime;
		/** 转发者的文字内容，点赞者不显示 */
		@ViewInject(R.id.tv_forward_content)
		public TextView forwardContent;
		/** 中线 */
		@ViewInject(R.id.middle_line)
		public View middleLine;
		/**底线*/
		@ViewInject(R.id.bottom_line)
		public View bottomLine;

	}
}
