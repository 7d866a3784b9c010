/*
 * Binds Post items to rows in either the compact community layout or item_post, chosen by the
 * simple flag at construction. The compact form shows avatar, title and counts formatted through
 * string resources. The full form adds description, a picture and praise and collection counts,
 * and clears the picture view when the post has none.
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
import com.pelsalio.tq.model.Post;
import com.pelsalio.widget.IconTextView;
import com.easemob.applib.utils.LoaderImageUtil;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PostAdapter extends CWAdapter<Post>{

	private Context mContext;
	/**
	 * Set once in the constructor, so every row this adapter makes uses the same holder type.
	 */
	private boolean mSimple;
	public PostAdapter(Context context,boolean _simple){
		super(context);
		mSimple = _simple;
		mContext = context;
	}
	
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		if(mSimple){
			ItemHolderSimple holder;
			// Untagged views carry no holder, so they are replaced by a new inflated row.
			if(convertView == null || convertView.getTag() == null){
				holder = new ItemHolderSimple(mContext);
				convertView = holder.getConvertView();
			}else{
				holder = (ItemHolderSimple) convertView.getTag();
			}
			
			Post item  = getItem(position);
			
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
				// The compact layout's tvType view is not set for posts; only title and the two
				// counts are written.
				holder.tvTitle.setText(item.getTitle());
				holder.tvShowCount.setText(mContext.getString(R.string.show_num, item.getShowCount()));
				holder.tvCommentCount.setText(mContext.getString(R.string.answer_num_detail, item.getCommentCount()));
			} 
			
		}else{
			
			ItemHolder holder;
			if(convertView == null || convertView.getTag() == null){
				holder = new ItemHolder(mContext);
				convertView = holder.getConvertView();
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			
			Post item  = getItem(position);
			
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
					LoaderImageUtil.loadSquareCornerPhoto(item.getPic(), holder.ivTitle);
				}else{
					// Universal Image Loader's cancelDisplayTask stops any load still pending for
					// this reused ImageView, and clearing the drawable keeps the previous row's
					// picture from showing.
					ImageLoader.getInstance().cancelDisplayTask(holder.ivTitle);
					holder.ivTitle.setImageDrawable(null);
				}
				holder.tvTitle.setText(item.getTitle());
				holder.tvDes.setText(item.getDescription());
				holder.tvShowCount.setText(item.getShowCount());
				holder.tvPraiseCount.setText(item.getPraiseCount());
				holder.tvCommentCount.setText(item.getCommentCount());
				holder.tvCollectionCount.setText(item.getCollectionCount());
			} 
		}

		return convertView;
	}
	
	/**
	 * Holder for item_post. It has no type label, square container or message badge, unlike the
	 * consultation holder.
	 */
	static class ItemHolder extends CWViewHolder {
		public ItemHolder(Context context) {
			super(context, R.layout.item_post);
		}
		@ViewInject(R.id.iv_header)
		public CircleImageView ivHeader;
		@ViewInject(R.id.tv_title)
		public TextView tvTitle;
		@ViewInject(R.id.tv_des)
		public TextView tvDes;
		@ViewInject(R.id.iv_title)
		public ImageView ivTitle;
		@ViewInject(R.id.tv_show_count)
		public IconTextView tvShowCount;
		@ViewInject(R.id.tv_praise_count)
		public IconTextView tvPraiseCount;
		@ViewInject(R.id.tv_comment_count)
		public IconTextView tvCommentCount;
		@ViewInject(R.id.tv_collection_count)
		public IconTextView tvCollectionCount;
	}
	
	/**
	 * Shares item_community_simple with the consultation adapter's compact holder.
	 */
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
