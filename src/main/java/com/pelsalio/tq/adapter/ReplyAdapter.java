/*
 * Binds Reply items to item_reply rows showing avatar, nickname, an optional replied-to nickname,
 * a friendly date and the content. The isPost flag given at construction decides whether the
 * praise and answer counts are written. The current holder is kept in a field that each getViewNew
 * call overwrites.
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
import com.pelsalio.tq.model.Reply;
import com.easemob.applib.utils.LoaderImageUtil;
import com.pelsalio.app.utils.StringUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ReplyAdapter extends CWAdapter<Reply>{
	/**
	 * When true, the count views are never written by this adapter, so they show whatever text the
	 * layout or a recycled row left in them.
	 */
	private boolean isPost;
	private Context mContext;
	 /**
	  * After each call this holds the holder of the row just bound, not of any particular
	  * position.
	  */
	 protected ItemHolder  holder = null;

	public ReplyAdapter(Context _context, boolean _isPost){
		super(_context);
		mContext = _context;
		isPost = _isPost;
	}
	
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
			if(convertView == null || convertView.getTag() == null){
			    holder=new ItemHolder(mContext);
			    convertView = holder.getConvertView();
			}else{
                holder = (ItemHolder) convertView.getTag();
            }
			
			Reply item  = getItem(position);
			
			if (item != null) {
				// Both cases go through loadImageNormal, with null passed when the pic is not a
				// URL.
				if (StringUtils.isURL(item.getPic())) {
				    LoaderImageUtil.loadImageNormal(item.getPic(), holder.ivHeader);
				}else{
				    LoaderImageUtil.loadImageNormal(null, holder.ivHeader);
				}
				holder.tvName.setText(item.getNicky());
				// The reply marker and target name appear only when there is a replied-to
				// nickname. Otherwise the name is blanked so a reused row does not show the
				// previous target.
				if(!StringUtils.isEmpty(item.getcNicky())){
					holder.tvReply.setVisibility(View.VISIBLE);
					holder.tvCName.setText(item.getcNicky());
				}else{
					holder.tvReply.setVisibility(View.GONE);
					holder.tvCName.setText("");
				}
				holder.tvDate.setText(StringUtils.getFriendlyDate(item.getCreateTime()));
				holder.tvContent.setText(item.getContent());
				if(!isPost){
					// Counts are formatted through praise_num and answer_num_item resources.
					holder.tvPraiseCount.setText(mContext.getString(R.string.praise_num, item.getPraiseCount()));
					holder.tvAnswerCount.setText(mContext.getString(R.string.answer_num_item, item.getCommentCount()));
				}
			} 

		return convertView;
	}
	
	static class ItemHolder extends CWViewHolder {
		public ItemHolder(Context context) {
			super(context, R.layout.item_reply);
		}
		@ViewInject(R.id.iv_head)
		public ImageView ivHeader;
		@ViewInject(R.id.tv_nick)
		public TextView tvName;
		@ViewInject(R.id.tv_reply)
		public TextView tvReply;
		@ViewInject(R.id.tv_cnick)
		public TextView tvCName;
		@ViewInject(R.id.tv_date)
		public TextView tvDate;
		@ViewInject(R.id.tv_answer_num)
		public TextView tvAnswerCount;
		@ViewInject(R.id.tv_praise_num)
		public TextView tvPraiseCount;
		@ViewInject(R.id.tv_content)
		public TextView tvContent;
	}


}
