/*
 * Lists posts. Each row shows the title, with marker icons when a post is top, hot, good or has
 * images. It also shows the author's nick, a round head image, the time, and view and reply
 * counts. A constructor flag marks search use, which gives rows a white background.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Post;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 社区 帖子列表
 * 
 */

public class CommunitySubAdapter extends BaseFooterAdpter<Post> {
	private boolean isSearch=false;	
	public  CommunitySubAdapter(Context context,boolean _isSearch){
		super(context);
		isSearch=_isSearch;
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
		
		Post item = getItem(position);
		if(item != null){			
			String title = item.getTitle();
			// With no flag set, the title is plain text. Otherwise descString builds HTML from the
			// title and one drawable id per flag, using 0 where a flag is not 1. Html.fromHtml
			// then renders it with an image getter from StringUtils. For example, top=1 and hot=0
			// pass ic_iv_top, then 0.
			if(item.getTop()== 0 && item.getHot()==0 && item.getGood()==0 && item.getImage() == 0)
				holder.tvTitle.setText(title);
			else
			holder.tvTitle.setText(Html.fromHtml(
					StringUtils.descString(title,
					item.getTop()==1 ? R.drawable.ic_iv_top : 0,
					item.getHot()==1 ? R.drawable.ic_iv_hot : 0,
					item.getGood()==1 ? R.drawable.ic_iv_good : 0,
					item.getImage()==1 ? R.drawable.ic_iv : 0),
					StringUtils.getImageGetterInstance(mContext, true), null));
			holder.tvNick.setText(item.getNick());
			holder.tvTime.setText(item.getCreateTime());	
			// Zero counts show as empty text rather than '0'.
			if(item.getViews()!=0)
			holder.tvViews .setText(item.getViews()+"");
			else holder.tvViews .setText("");
			if(item.getComments()!=0)
				holder.tvReplys.setText(item.getComments()+"");
			else
				holder.tvReplys.setText("");		
			IvLoadUtil.getInstance().headRoundUri(item.getHead(), holder.ivHead, 8);
					// The background is set only when searching. The flag is fixed per adapter, so
					// every row, recycled or new, gets the same treatment.
					if (isSearch){
					holder.layoutItemPost.setBackgroundResource(R.color.white);
				}
		}
				return convertView;
	}

	static class ItemHolder extends CWViewHolder {
		@ViewInject(R.id.layout_item_post)
		public View layoutItemPost;
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		@ViewInject(R.id.tv_views)
		public TextView tvViews;
		@ViewInject(R.id.tv_repley)
		public TextView tvReplys;
		@ViewInject(R.id.iv_head)
		public ImageView ivHead;
		@ViewInject(R.id.tv_nick)
		public TextView tvNick;
		@ViewInject(R.id.tv_time)
		public TextView tvTime;

		public ItemHolder(Context context) {
			super(context, R.layout.list_item_post);
		}
	}


}
