/*
 * Lists video comments in two row styles: a plain comment, or a reply naming both the replier and
 * the user replied to. getCommentType picks the style from the reply user id, getItemViewType
 * reports it so the list recycles rows only within one style, and getView inflates or reuses the
 * matching layout and holder before binding text. Tapping a name opens FriendHomeActivityNew with
 * that user's id; setData swaps the whole list and redraws.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.activity.FriendHomeActivityNew;
import com.lannelix.tangqu.network.result.VideoCommentResult;

import java.util.List;

public class VideoCommentFragmentAdapter extends BaseAdapter {

	private Context context;
	private List<VideoCommentResult> commentsList;

	/**
	 * Shared holder fields: each getView call reassigns one of them before binding, so they hold
	 * only the row currently being built.
	 */
	ViewHolder viewHolder;
	ViewRevertHolder viewRevertHolder;

	class ViewHolder {
		TextView itemCommentName;
		TextView itemCommentContent;
		RelativeLayout itemRootLayout;
	}

	class ViewRevertHolder {
		TextView commentRevetName;
		TextView commentRevetedName;
		TextView commentContent;
		RelativeLayout itemRootLayout;
	}

	public VideoCommentFragmentAdapter(Context context,
			List<VideoCommentResult> commentsList) {
		this.context = context;
		this.commentsList = commentsList;
	}

	public List<VideoCommentResult> getCommentsList() {
		return commentsList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView assume the list is non-null whenever
		// the count is positive.
		return commentsList == null ? 0 : commentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 评论的类型
	@Override
	public int getViewTypeCount() {
		// 一共有两种评论的样式
		return 2;
	}

	// 控制每项的标记，是评论还是回复
	@Override
	public int getItemViewType(int position) {
		// ListView requires this to lie between 0 and getViewTypeCount() - 1, so the two comment
		// type constants must fit that range.
		return getCommentType(position);
	}

	// 判断评论的类型，是回复朋友还是评论。
	private int getCommentType(int position) {
		// 是评论的话.0,回复的话是1
		return commentsList.get(position).getReplyUserId() == 0 ? Constant.COMMENT_TYPE_COMMENT : Constant.COMMENT_TYPE_REVERT;// 判断有没有被回复朋友的id，没有则返回0代表是评论
	}

	/**
	 * A recycled view has the same type as position because getItemViewType reports it, so its tag
	 * can be cast to the matching holder; e.g. replyUserId 0 uses ViewHolder with
	 * home_list_view_item_content, any other id uses ViewRevertHolder with
	 * home_list_view_item_revert.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// get view type
		int type = getCommentType(position);

		// get item data
		final VideoCommentResult comment = commentsList.get(position);

		// 装载评论
		if (view == null) {
			switch (type) {
			case Constant.COMMENT_TYPE_COMMENT:
				// 评论的类型
				viewHolder = new ViewHolder();
				// Inflating with the parent but attachToRoot false keeps the parent's layout
				// params without adding the row to the list itself.
				view = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_content, parent, false);
				viewHolder.itemCommentName = (TextView) view
						.findViewById(R.id.comment_lv_item_name);
				viewHolder.itemCommentContent = (TextView) view
						.findViewById(R.id.comment_lv_item_content);
				viewHolder.itemRootLayout = (RelativeLayout) view
						.findViewById(R.id.comment_relative_layout);
				view.setTag(viewHolder);
				break;
			case Constant.COMMENT_TYPE_REVERT:
				// 回复的类型
				viewRevertHolder = new ViewRevertHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.home_list_view_item_revert, parent, false);
				viewRevertHolder.commentContent = (TextView) view
						.findViewById(R.id.comment_lv_item_content);
				viewRevertHolder.commentRevetName = (TextView) view
						.findViewById(R.id.comment_lv_item_revert);
				viewRevertHolder.commentRevetedName = (TextView) view
						.findViewById(R.id.comment_lv_item_reverted);

				viewRevertHolder.itemRootLayout = (RelativeLayout) view
						.findViewById(R.id.revert_relative_layout);
				view.setTag(viewRevertHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case Constant.COMMENT_TYPE_COMMENT:
				viewHolder = (ViewHolder) view.getTag();
				break;
			case Constant.COMMENT_TYPE_REVERT:
				viewRevertHolder = (ViewRevertHolder) view.getTag();
				break;

			default:
				break;
			}
		}

		switch (type) {
		case Constant.COMMENT_TYPE_COMMENT:
			// 评论类型的内容
			viewHolder.itemCommentName.setText(comment.getC_name());

			viewHolder.itemCommentContent.setText(comment.getContent());

			viewHolder.itemCommentName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener reads commentsList at click time, so after setData it resolves
					// position against the new list.
					goToUserHomePager(commentsList.get(position)
							.getCommentUserId());
				}
			});
			break;
		case Constant.COMMENT_TYPE_REVERT:
			// 回复类型的内容
			viewRevertHolder.commentContent.setText(comment.getContent());// 设置评论内容
			viewRevertHolder.commentRevetName.setText(comment.getC_name());// 设置回复人名字
			viewRevertHolder.commentRevetedName.setText(comment.getR_name());// 设置被回复人名字

			viewRevertHolder.commentRevetName
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goToUserHomePager(commentsList.get(position)
									.getCommentUserId());
						}
					});
			viewRevertHolder.commentRevetedName
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The replied-to name opens the reply target's home page, while the
							// replier's name above uses the commenter id.
							goToUserHomePager(commentsList.get(position)
									.getReplyUserId());
						}
					});
			break;
		default:
			break;
		}
		return view;
	}

	private void goToUserHomePager(int id) {
		Intent intentSwitch = new Intent(context,
				FriendHomeActivityNew.class);
		// Passes the user id as an int extra under the key "uid".
		intentSwitch.putExtra("uid",id);
		this.context.startActivity(intentSwitch);
	}

	public void setData(List<VideoCommentResult> list) {
		// Replaces the reference rather than copying, then notifies so the list requeries its
		// count and rows.
		commentsList = list;
		notifyDataSetChanged();
	}

}
