/*
 * Lays out one status notice row with a nickname, a comment, a date and a circular avatar, by
 * inflating a layout and binding its children to the annotated fields in init. The getters hand
 * those child views to the caller, which fills them in; the view itself sets no content.
 */
package com.lannelix.tangqu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.pelsalio.tangqu.widget.CircleImageView;

public class StatusTipsItemView extends FCLinearLayout{
	
	@ViewId(R.id.tv_nick_name)
	TextView tvNickname;
	@ViewId(R.id.tv_comment)
	TextView tvComment;
	@ViewId(R.id.tv_date)
	TextView tvDate;
	@ViewId(R.id.img_avatar)
	CircleImageView imageAvatar;

	public StatusTipsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public StatusTipsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StatusTipsItemView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		
		inflater.inflate(R.layout.view_status_tips_item, this);
		Injector.inject(this, this);
		
		// setPadding takes raw pixels, so the 10 on each side is not scaled for screen density.
		setPadding(10, 10, 10, 10);
	}

	public TextView getTvNickname() {
		return tvNickname;
	}

	public TextView getTvComment() {
		return tvComment;
	}

	public TextView getTvDate() {
		return tvDate;
	}

	public CircleImageView getImageAvatar() {
		return imageAvatar;
	}
}
