/*
 * Binds Consultation items to rows in one of two layouts, chosen once at construction by the
 * simple flag. The compact layout shows avatar, tag name, title and view and answer counts
 * formatted through string resources. The full layout adds description, picture, praise and
 * collection counts, a tag style from UIHelper and a message badge. Each branch reuses a row view
 * only when it carries a tag, which is where its holder is read from.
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
import com.pelsalio.tq.model.Consultation;
import com.pelsalio.widget.IconTextView;
import com.pelsalio.widget.RatioLayout;
import com.easemob.applib.utils.LoaderImageUtil;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ConsultationAdapter extends CWAdapter<Consultation>{

	private Context mContext;
	/**
	 * Fixed for the adapter's lifetime, so the adapter only ever builds one kind of holder and the
	 * cast on a recycled tag stays consistent.
	 */
	private boolean mSimple;
	public ConsultationAdapter(Context context,boolean _simple){
		super(context);
		mContext = context;
		mSimple = _simple;
	}
	
	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		if(mSimple){
			ItemHolderSimple holder;
			// A view with no tag has no holder to reuse, so it is treated like a missing view and
			// a new holder and row are built.
			if(convertView == null || convertView.getTag() == null){
				holder = new ItemHolderSimple(mContext);
				convertView = holder.getConvertView();
			}else{
				holder = (ItemHolderSimple) convertView.getTag();
			}
			
			Consultation item  = getItem(position);
			
			if (item != null) {
				// The avatar loader gets the URL only when StringUtils accepts it. Otherwise it is
				// called with null after the same default drawable is set.
				if (StringUtils.isURL(item.getHead())) {
					SingletonFactory.getInstance()
						.getImageLoader()
							.setDefaultDrawable(R.drawable.avatar_holder)
								.get(item.getHead(), holder.ivHeader);
				}else{
					SingletonFactory.getInstance().getImageLoader()
						.setDefaultDrawable(R.drawable.avatar_holder).get(null, holder.ivHeader);
				}
				holder.tvType.setText(item.getTagName());
				holder.tvTitle.setText(item.getTitle());
				// Counts go through format resources here. Given a show count of 12, show_num is
				// filled with 12 rather than the bare value being set.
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
			
			Consultation item  = getItem(position);
			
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
				// The square container holding the picture is shown only for a URL picture and is
				// collapsed otherwise.
				if(StringUtils.isURL(item.getPic())){
					LoaderImageUtil.loadSquareCornerPhoto(item.getPic(), holder.ivTitle);
					holder.square.setVisibility(View.VISIBLE);
				}else{
					holder.square.setVisibility(View.GONE);
				}
				holder.tvTitle.setText(item.getTitle());
				// showConsultType styles the label by tag id, and the next line then sets its text
				// to the tag name.
				UIHelper.showConsultType(mContext, holder.tvType, item.getTagId());
				holder.tvType.setText(item.getTagName());
				holder.tvDes.setText(item.getDescription());
				holder.tvShowCount.setText(item.getShowCount());
				holder.tvPraiseCount.setText(item.getPraiseCount());
				holder.tvCommentCount.setText(item.getCommentCount());
				holder.tvCollectionCount.setText(item.getCollectionCount());
				// The badge needs a non-empty message whose toInt value is above zero: "3" shows
				// it, while "0" or an empty string hides it.
				if(!StringUtils.isEmpty(item.getMessage())&&StringUtils.toInt(item.getMessage())>0){
					holder.ivMsg.setVisibility(View.VISIBLE);
				}else{
					holder.ivMsg.setVisibility(View.GONE);
				}

			} 
		}

		return convertView;
	}
	
	/**
	 * Holder for item_consultation. Each field carries the id of the view it is bound to.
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
		@ViewInject(R.id.iv_mes)
		public ImageView ivMsg;
		@ViewInject(R.id.square)
		public RatioLayout square;
	}

	/**
	 * Holder for the compact item_community_simple row.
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
