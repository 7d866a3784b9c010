/*
 * Holds public references to the views of one home feed row: author avatar, name and time,
 * collapsible text, like count and like toggle, comment list and bottom comment entry. The
 * constructor only passes the context and layout id to BaseViewHolder and assigns none of these
 * fields.
 */
package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.CollapsibleTextView;
import com.lannelix.tangqu.widget.CommentListView;

public class HomeListViewHolder extends BaseViewHolder{
	public CircleImageView itemHeaderImg;
	public TextView itemHeaderName;
	public TextView itemHeaderTime;
	
	public CollapsibleTextView itemTv;
	// 赞的数量
	public TextView supportCount;
	// 点赞的控制
	public TextView supportClick;
	// 显示评论的view
	public View commentListLayout;
	public CommentListView commentLv;
	// 底部评论
	public TextView bottomComment;


	public HomeListViewHolder(Context context, int layoutId) {
		super(context, layoutId);
	}
}
