/*
 * Binds PostNew items into the consultation layout for a user's collection list. The type field,
 * set at construction or through setType, decides the look: type 1 shows the picture square and
 * hides the tag label, and any other value shows the styled tag label and hides the square. The
 * avatar goes through the singleton image loader and the picture through ImageLoaderUtil.
 */
package com.pelsalio.tq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWAdapter;
import com.pelsalio.tq.base.CWViewHolder;
import com.pelsalio.tq.model.PostNew;
import com.pelsalio.tq.util.ImageLoaderUtil;
import com.pelsalio.widget.IconTextView;
import com.pelsalio.widget.RatioLayout;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserCollectAdapter extends CWAdapter<PostNew>{

    /**
     * Read on each bind, so a change through setType applies only to rows bound after it, such as
     * after the list is redrawn.
     */
    private int type = 1;
    
	public void setType(int type) {
		this.type = type;
	}

	public UserCollectAdapter(Context context,int type){
		super(context);
		this.type = type;
	}
	
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if(convertView == null || convertView.getTag() == null){
				// mContext is not declared in this class and comes from CWAdapter.
				holder = new ItemHolder(mContext);
				convertView = holder.getConvertView();
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			
			PostNew item  = getItem(position);
			
			if (item != null) {
				if (StringUtils.isURL(item.getHead())) {
					SingletonFactory.getInstance()
						.getImageLoader()
							.setDefaultDrawable(R.drawable.avatar_holder)
								.get(item.getHead(), holder.ivHeader);
				}else{
					SingletonFactory.getInstance().getImageLoader()
						.setDefaultDrawable(R.drawable.avatar_holder).get(null, holder.ivHeader);
				}
				if(StringUtils.isURL(item.getPic())){
					ImageLoaderUtil.displayPhoto(item.getPic(), holder.ivTitle);
					holder.square.setVisibility(View.VISIBLE);
				}else{
					// With no picture URL, any pending load for this ImageView is cancelled and
					// its drawable cleared, so a reused row does not show an old picture.
					ImageLoader.getInstance().cancelDisplayTask(holder.ivTitle);
					holder.ivTitle.setImageDrawable(null);
				}
				holder.tvTitle.setText(item.getTitle());
				holder.tvDes.setText(item.getDescription());
				holder.tvShowCount.setText(item.getShowCount());
				holder.tvPraiseCount.setText(item.getPraiseCount());
				holder.tvCommentCount.setText(item.getCommentCount());
				holder.tvCollectionCount.setText(item.getCollectionCount());
				// This runs after the picture step and sets the square's final visibility. With
				// type 2 and a picture URL, the square is first made VISIBLE and then set GONE
				// here.
				if(type==1){
					holder.tvType.setVisibility(View.GONE);
					holder.square.setVisibility(View.VISIBLE);
				}else{
					holder.tvType.setVisibility(View.VISIBLE);
					holder.square.setVisibility(View.GONE);
					// The label is styled by tag id before its text is set to the tag name.
					UIHelper.showConsultType(mContext, holder.tvType, item.getTagId());
					holder.tvType.setText(item.getTagName());
				}
			} 

		return convertView;
	}
	
	/**
	 * Holder reusing item_consultation. It has no message badge field, unlike the consultation
	 * adapter's holder.
	 */
	static class ItemHolder extends CWViewHolder {
		public ItemHolder(Context context) {
			super(context, R.layout.item_consultation);
		}
		@ViewInject(R.id.iv_header)
		public CircleImageView ivHeader;
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		@ViewInject(R.id.tv_des)
		public TextView tvDes;
		@ViewInject(R.id.iv_title)
		public ImageView ivTitle;
		@ViewInject(R.id.tv_type)
		public TextView tvType;
		@ViewInject(R.id.tv_show_count)
		public IconTextView tvShowCount;
		@ViewInject(R.id.tv_praise_count)
		public IconTextView tvPraiseCount;
		@ViewInject(R.id.tv_comment_count)
		public IconTextView tvCommentCount;
		@ViewInject(R.id.tv_collection_count)
		public IconTextView tvCollectionCount;
		@ViewInject(R.id.square)
		public RatioLayout square;
	}
	
	static class ItemHolderSimple extends CWViewHolder {
		public ItemHolderSimple(Context context) {
			super(context, R.layout.item_community_simple);
		}
		@ViewInject(R.id.iv_header)
		public CircleImageView ivHeader;
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		@ViewInject(R.id.tv_type)
		public TextView tvType;
		@ViewInject(R.id.tv_show_count)
		public TextView tvShowCount;
		@ViewInject(R.id.tv_comment_count)
		public TextView tvCommentCount;
	}


}
