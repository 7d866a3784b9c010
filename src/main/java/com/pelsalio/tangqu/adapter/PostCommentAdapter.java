/*
 * Binds post comments to list rows: each row shows the commenter's name, avatar, optional title
 * badge, time, collapsible text, a picture grid and a nested reply list. getViewNew builds or
 * reuses an ItemHolder and fills every part from the PostComment at that position. updateView
 * refreshes only the reply list of a row that is already on screen, so a new reply can show
 * without rebuilding the whole list. Clicks on the avatar, on users inside replies and on reply
 * content go to the single PostCommentListener set through setOnClickListener, and nothing is sent
 * while it is null.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Comment;
import com.pelsalio.tangqu.model.Pic;
import com.pelsalio.tangqu.model.PostComment;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CommentView;
import com.pelsalio.tangqu.widget.ExpandableTextView;
import com.pelsalio.tangqu.widget.NineGrid;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PostCommentAdapter extends BaseFooterAdpter<PostComment> {

	/**
	 * Collapsed or expanded state of each row's text, keyed by adapter position, so a recycled row
	 * keeps the state of the item it now shows.
	 */
	private SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();
	/** 点击事件监听 */
	private PostCommentListener mListener;

	/** 帖子点击事件 */
	public interface PostCommentListener {
		/** 点击用户事件 */
		public void onClickUser(String userId);

		/** 点击回复事件 */
		public void onClickContent(int pos, String qId, String userId,
				String nick);
	}

	public PostCommentAdapter(Context context) {
		super(context);
	}

	public void setOnClickListener(PostCommentListener _listener) {
		mListener = _listener;
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		// A view without a tag is not one of these rows (for example the footer view from the base
		// class), so it gets a fresh holder instead of a cast.
		ItemHolder holder = null;

		if (convertView == null || convertView.getTag() == null) {
			holder = new ItemHolder(mContext);
			convertView = holder.getConvertView();
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		final PostComment item = getItem(position);

		if (item != null) {
			// 显示用户信息和评论
			holder.tvNick.setText(item.getNick());
			IvLoadUtil.getInstance().headRoundUri(item.getAvatar(),
					holder.ivHead, 17);
			if (StringUtils.isEmpty(item.getTitleName())) {
				holder.viewHeadLine.setVisibility(View.GONE);
				holder.tvUserTitle.setVisibility(View.GONE);
			} else {
				holder.viewHeadLine.setVisibility(View.VISIBLE);
				holder.tvUserTitle.setVisibility(View.VISIBLE);
				holder.tvUserTitle.setText(item.getTitleName());

				// The title's right-hand compound drawable uses its level to pick a badge: levels
				// 1, 2 and 3 for verified users of the three known types, 4 for users who are not
				// verified; an unknown type leaves the level as it was.
				if (item.getIsV() == 1) {
					switch (item.getType()) {
					case Constants.USER_TYPE_TANG:
						holder.tvUserTitle.getCompoundDrawables()[2].setLevel(1);
						break;
					case Constants.USER_TYPE_DOCTOR:
						holder.tvUserTitle.getCompoundDrawables()[2].setLevel(2);
						break;
					case Constants.USER_TYPE_OTHER:
						holder.tvUserTitle.getCompoundDrawables()[2].setLevel(3);
						break;
					default:
						break;
					}
	
				} else {
					holder.tvUserTitle.getCompoundDrawables()[2].setLevel(4);
				}
			}
			holder.tvTime.setText(item.getCreateTime());

			if (!StringUtils.isEmpty(item.getContent())) {

				// The same position is passed with the shared state array, so the text view can
				// record and restore this row's collapsed state.
				holder.expandableConent.setText(item.getContent(),
						mCollapsedStatus, position);
			} else {
				holder.expandableConent.setVisibility(View.GONE);
			}

			final List<Pic> _pics = item.getPics();
			if (_pics != null && _pics.size() > 0) {
				holder.ivGrid.setVisibility(View.VISIBLE);
				// Picture URLs are copied into an array in grid order, so a tap at grid index i
				// opens the preview at the i-th picture.
				final String[] picStrs = new String[_pics.size()];
				for (int i = 0; i < _pics.size(); i++) {
					picStrs[i] = _pics.get(i).getUrl();
				}
				// A new grid adapter is made on every bind, so a recycled row never keeps the
				// previous item's pictures.
				final NinePicsAdapter mAdapter = new NinePicsAdapter(mContext);
				mAdapter.setList(_pics);
				holder.ivGrid.setAdapter(mAdapter);
				holder.ivGrid
						.setOnItemClickListerner(new NineGrid.OnItemClickListerner() {

							@Override
							public void onItemClick(View view, int position) {
								UIHelper.showImagePreview(mContext, position,
										picStrs);

							}
						});
			} else {
				holder.ivGrid.setVisibility(View.GONE);
			}

			final List<Comment> _chats = item.getChats();

			if (_chats != null && _chats.size() > 0) {
				holder.viewIndictor.setVisibility(View.VISIBLE);
				holder.tabComment.setVisibility(View.VISIBLE);
				holder.tabComment.setItems(_chats);

				// The listener is set again on each bind so that the position it reports matches
				// the item now shown in this recycled row.
				holder.tabComment.setClickListener(new CommentView.ClickListener() {

					@Override
					public void onClickUser(String userId) {
						if (mListener != null) {
							mListener.onClickUser(userId);
						}
					}

					@Override
					public void onClickContent(String qId, String userId,
							String nick) {
						if (mListener != null) {
							// The row's position is added to what CommentView reports, so the
							// receiver knows which post comment is being replied to.
							mListener.onClickContent(position, qId, userId,
									nick);
						}
					}
				});

			} else {
				holder.viewIndictor.setVisibility(View.GONE);
				holder.tabComment.setVisibility(View.GONE);
			}

			// Avatar clicks report the author of this item, which the closure captures as a final
			// value.
			holder.ivHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mListener != null) {
						mListener.onClickUser(item.getUserId());
					}
				}
			});

		}

		return convertView;
	}

	@Override
	public void updateView(ListView listView, final int itemIndex) {
		// Only on-screen rows have child views; the child index is the adapter index minus the
		// first visible position. Example: item 12 with first visible 9 is child 3.
		int visiblePosition = listView.getFirstVisiblePosition();

		// A negative difference means the item has scrolled above the screen, so nothing is
		// refreshed.
		if (itemIndex - visiblePosition >= 0) {
			View view = listView.getChildAt(itemIndex - visiblePosition);
			// getChildAt returns null when the item is below the last visible row, so the method
			// stops there.
			if (view == null) {
				return;
			}
			// Assumes the child at that index is a comment row tagged with an ItemHolder.
			ItemHolder holder = (ItemHolder) view.getTag();
			PostComment item = getItem(itemIndex);

			if (item != null) {
				final List<Comment> _chats = item.getChats();

				if (_chats != null && _chats.size() > 0) {
					holder.viewIndictor.setVisibility(View.VISIBLE);
					holder.tabComment.setVisibility(View.VISIBLE);
					holder.tabComment.setItems(_chats);

					holder.tabComment.setClickListener(new CommentView.ClickListener() {

						@Override
						public void onClickUser(String userId) {
							if (mListener != null) {
								mListener.onClickUser(userId);
							}
						}

						@Override
						public void onClickContent(String qId, String userId,
								String nick) {
							if (mListener != null) {
								mListener.onClickContent(itemIndex, qId,
										userId, nick);
							}
						}
					});

				} else {
					holder.viewIndictor.setVisibility(View.GONE);
					holder.tabComment.setVisibility(View.GONE);
				}
			}
		}

	}

	static class ItemHolder extends CWViewHolder {

		public ItemHolder(Context context) {
			super(context, R.layout.list_item_post_comment);
		}

		@ViewInject(R.id.iv_user_head)
		public ImageView ivHead;
		@ViewInject(R.id.tv_user_name)
		public TextView tvNick;
		@ViewInject(R.id.head_line_zone)
		/** 头衔显示区 */
		public View viewHeadLine;
		@ViewInject(R.id.tv_user_title)
		/** 头衔 */
		public TextView tvUserTitle;
		@ViewInject(R.id.tv_time)
		public TextView tvTime;
		@ViewInject(R.id.iv_grid_layout)
		public NineGrid ivGrid;
		@ViewInject(R.id.view_indictor)
		/** 小三角显示区 */
		public View viewIndictor;
		@ViewInject(R.id.tab_comment)
		public CommentView tabComment;
		/**
		 * Private, unlike the other views, yet the adapter can still reach it because nested
		 * members share access within the outer class.
		 */
		@ViewInject(R.id.comment_expand_text_view)
		private ExpandableTextView expandableConent;
	}
}
