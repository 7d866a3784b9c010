/*
 * Binds UserReplyNew items, each a reply plus its parent post, into item_my_reply rows. A row
 * shows the replier, the replied-to name, the reply content, the post's avatar and title, a
 * message badge and, when type is not 1, the post's styled tag label.
 */
package com.pelsalio.tq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWAdapter;
import com.pelsalio.tq.base.CWViewHolder;
import com.pelsalio.tq.model.UserReplyNew;
import com.pelsalio.tq.util.ImageLoaderUtil;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserReplyNewAdapter extends CWAdapter<UserReplyNew>{

    /**
     * Read on every bind, so setType affects rows bound afterwards.
     */
    private int type = 1;//帖子或标签
    
	public void setType(int type) {
		this.type = type;
	}

	public UserReplyNewAdapter(Context context,int type){
		super(context);
		this.type = type;
	}
	
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if(convertView == null || convertView.getTag() == null){
				holder = new ItemHolder(mContext);
				convertView = holder.getConvertView();
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			
			UserReplyNew item  = getItem(position);
			
			if (item != null) {
				// ivTitle is loaded through displayHead only when the pic is a URL. Otherwise it
				// is left untouched.
				if (StringUtils.isURL(item.getPic())) {
					ImageLoaderUtil.displayHead(item.getPic(), holder.ivTitle);
				}
				// From here on, getPost() must return a non-null post for every item.
				if (StringUtils.isURL(item.getPost().getHead())) {
					SingletonFactory.getInstance()
						.getImageLoader()
							.setDefaultDrawable(R.drawable.avatar_holder)
								.get(item.getPost().getHead(), holder.ivHeader);
				}else{
					SingletonFactory.getInstance().getImageLoader()
						.setDefaultDrawable(R.drawable.avatar_holder).get(null, holder.ivHeader);
				}
				holder.commentRevetName.setText(item.getNicky());
				// getcNick must be non-null. When it equals the signed-in user's nickname, a fixed
				// label is shown in place of the name; otherwise the name gets a trailing colon,
				// so "Tom" shows as "Tom:".
				if(item.getcNick().equals(UserLogic.getInstance().getNickName())){
					holder.commentRevetedName.setText("我:");
				}else{
					holder.commentRevetedName.setText(item.getcNick()+":");
				}
				holder.commentContent.setText(item.getContent());
				holder.tvTitle.setText(item.getPost().getTitle());
				// Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
				// message. "2" shows the badge and "0" hides it.
				if(Integer.parseInt(item.getPost().getMessage())>0){
					holder.ivMsg.setVisibility(View.VISIBLE);
				}else{
					holder.ivMsg.setVisibility(View.GONE);
				}
				// Type 1 hides the tag label. Any other value styles it from the post's tag id and
				// sets the post's tag name.
				if(type==1){
					holder.tvType.setVisibility(View.GONE);
				}else{
					holder.tvType.setVisibility(View.VISIBLE);
					UIHelper.showConsultType(mContext, holder.tvType, item.getPost().getTagId());
					holder.tvType.setText(item.getPost().getTagName());
				}
			} 

		return convertView;
	}
	
	/**
	 * Holder for item_my_reply. Each field carries the id of the view it is bound to.
	 */
	static class ItemHolder extends CWViewHolder {
		public ItemHolder(Context context) {
			super(context, R.layout.item_my_reply);
		}
		@ViewInject(R.id.iv_header)
		public CircleImageView ivHeader;
		@ViewInject(R.id.iv_title)
		public ImageView ivTitle;
		@ViewInject(R.id.iv_mes)
		public ImageView ivMsg;
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		@ViewInject(R.id.tv_type)
		public TextView tvType;
		@ViewInject(R.id.comment_item_revert)
		public TextView commentRevetName;
		@ViewInject(R.id.comment_item_reverted)
		public TextView commentRevetedName;
		@ViewInject(R.id.comment_item_content)
		public TextView commentContent;
	}


}
