/*
 * Base class for feed rows. The constructor looks up the header, footer and comment views that all
 * row types share. Each subclass implements updateView and calls initData to bind the author
 * header (avatar, nick, title, badge level, city and attribute line), the list of liking users and
 * the comment list, and to wire the taps. Taps are passed to the host Activity only when it
 * implements ZoneTabClick. The handlers read mId, mIsPoint, mUser and mZonePos when tapped, so the
 * most recent initData and setZonePos decide which post an action goes to. getShareData builds the
 * share payload when forward is tapped.
 */
package com.pelsalio.tangqu.ui;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.TagForwardAdapter;
import com.pelsalio.tangqu.inter.ZoneTabClick;
import com.pelsalio.tangqu.model.Comment;
import com.pelsalio.tangqu.model.ShareData;
import com.pelsalio.tangqu.model.UserBase;
import com.pelsalio.tangqu.model.UserZone;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.model.ZoneContent;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.ZoneDetailAtyV5;
import com.pelsalio.tangqu.widget.CommentView;
import com.pelsalio.tangqu.widget.ExpandableTextView;
import com.pelsalio.tangqu.widget.flowlayout.FlowLayout;
import com.pelsalio.tangqu.widget.flowlayout.TagFlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public abstract class ZoneViewHolder extends CWViewHolder {

	protected ExpandableTextView expandableTitle;
	private ImageView ivUserHead;
	private TextView tvUserName;
	private TextView tvUserTitle;
	private TextView tvTime;
	private TextView tvCity;
	private TextView tvRoleName;
	protected Context mContext;
	private Activity mActivity;
	private CommentView tabComment;
	private TextView tvHeart;
	private TextView tvForward;
	private TextView tvChat;
	private TagFlowLayout flowHeart;
	private TagForwardAdapter mHeartAdapter;

	private String mItemStr;
	/**
	 * One map per holder, created in the constructor. Subclasses pass it with the row position to
	 * the expandable title.
	 */
	protected SparseBooleanArray mTitleCollapsedStatus;
	private String mId;
	private UserZone mUser;
	/**
	 * Stays 0 until setZonePos is called. It is the position reported to onPoint, onReply and
	 * onDelComment.
	 */
	private int mZonePos;
	private View viewHeadLine;
	private View viewMidLine;
	private View viewIndictor;
	private ImageView ivPoint;
	private View llhead;
	private int mIsPoint;
	private View viewFooterHeart;
	private View viewFooterComment;
	private View layoutItemZone;

	public ZoneViewHolder(Context context, int res) {
		super(context, res);
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		mTitleCollapsedStatus = new SparseBooleanArray();
		initView();
	}

	private void initView() {
		expandableTitle = (ExpandableTextView) findViewById(R.id.expand_text_view);
		ivUserHead = (ImageView) findViewById(R.id.iv_user_head);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUserTitle = (TextView) findViewById(R.id.tv_user_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvRoleName = (TextView) findViewById(R.id.tv_role_name);
		tvHeart = (TextView) findViewById(R.id.tv_heart);
		tvForward = (TextView) findViewById(R.id.tv_forward);
		tvChat = (TextView) findViewById(R.id.tv_chat);
		flowHeart = (TagFlowLayout) findViewById(R.id.flow_heart);
		tabComment = (CommentView) findViewById(R.id.tab_comment);

		viewHeadLine = findViewById(R.id.head_line_zone);
		viewMidLine =  findViewById(R.id.mid_line);
		viewIndictor =  findViewById(R.id.view_indictor);
		ivPoint =(ImageView) findViewById(R.id.iv_point);
		llhead = findViewById(R.id.ll_head);

		viewFooterHeart = findViewById(R.id.view_heart);
		viewFooterComment = findViewById(R.id.view_comment);
		
		// May be null. initData checks it before setting the background.
		layoutItemZone = findViewById(R.id.lin_view_item);
	}

	public void setZonePos(int position) {
		mZonePos = position;
	}

	/** Binds item to the row at position; each row type fills its own part. */
	public abstract void updateView(Zone item, DisplayImageOptions options, int position);

	public void initData(final Zone item, DisplayImageOptions options) {
		// Kept in fields because the click listeners read them later, at tap time, rather than
		// when they are created.
		mId = item.getId();
		mUser = item.getUser();
		mIsPoint = item.getIsPoint();

		final UserZone userZone = item.getUser();
		if (userZone != null) {
			tvTime.setText(item.getCreateTime());
			ImageLoader.getInstance()
					.displayImage(userZone.getAvatar(), ivUserHead, options);
			tvUserName.setText(userZone.getNick());
			// The title and its divider line are shown or hidden together.
			if (StringUtils.isEmpty(userZone.getTitleName())) {
				viewHeadLine.setVisibility(View.GONE);
				tvUserTitle.setVisibility(View.GONE);
			} else {
				viewHeadLine.setVisibility(View.VISIBLE);
				tvUserTitle.setVisibility(View.VISIBLE);
				tvUserTitle.setText(userZone.getTitleName());
			}
			// Sets the level of the drawable at index 2 of getCompoundDrawables (the right-hand
			// one) on the title view. A verified author of the tang, doctor or other type gets
			// level 1, 2 or 3. A verified author of any other type leaves the level as the
			// previous bind set it. An unverified author gets level 4.
			if (userZone.getIsV() == 1) {
				if (userZone.getType() == Constants.USER_TYPE_TANG) {
					tvUserTitle.getCompoundDrawables()[2].setLevel(1);
				} else if (userZone.getType() == Constants.USER_TYPE_DOCTOR) {
					tvUserTitle.getCompoundDrawables()[2].setLevel(2);
				} else if (userZone.getType() == Constants.USER_TYPE_OTHER) {
					tvUserTitle.getCompoundDrawables()[2].setLevel(3);
				}
			} else {
				tvUserTitle.getCompoundDrawables()[2].setLevel(4);
			}
			String locAndAttr = userZone.getpName();
			// Only for non-doctors whose pName is empty, the city falls back to the address text
			// before the first "-". For example, "A-B" gives "A". If split throws, the whole
			// address is used as it is.
			if (userZone.getType() != Constants.USER_TYPE_DOCTOR && StringUtils.isEmpty(locAndAttr)) {
				try {
					locAndAttr = userZone.getAddress().split("-")[0];
				} catch (Exception e) {
					locAndAttr = userZone.getAddress();
				} 
			}

			if (!StringUtils.isEmpty(locAndAttr)) {
				tvCity.setVisibility(View.VISIBLE);
				tvCity.setText(locAndAttr);
			} else {
				tvCity.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(userZone.getAttr())) {
				tvRoleName.setVisibility(View.VISIBLE);
				tvRoleName.setText(userZone.getAttr());
			} else {
				tvRoleName.setVisibility(View.GONE);
			}
			// The separator dot shows only when both the city and the attribute are present.
			if (!StringUtils.isEmpty(locAndAttr)
					&& !StringUtils.isEmpty(userZone.getAttr())) {
				ivPoint.setVisibility(View.VISIBLE);
			} else {
				ivPoint.setVisibility(View.GONE);
			}
			// INVISIBLE, unlike GONE, keeps the header line's space when both texts are empty.
			if (StringUtils.isEmpty(locAndAttr)
					&& StringUtils.isEmpty(userZone.getAttr())) {
				llhead.setVisibility(View.INVISIBLE);
			} else {
				llhead.setVisibility(View.VISIBLE);
			}
			ivUserHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goUserHomePage(userZone.getId());
				}
			});
			tvUserName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goUserHomePage(userZone.getId());
				}
			});
		}
		
		
		// Rows shown inside ZoneDetailAtyV5 get a white background. Other hosts keep the layout's
		// default.
		if (mActivity instanceof ZoneDetailAtyV5 && layoutItemZone != null) {
			layoutItemZone.setBackgroundResource(R.color.white);
		}

		tvHeart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the host does not implement ZoneTabClick, the tap does nothing.
				if (mActivity != null && mActivity instanceof ZoneTabClick) {
					((ZoneTabClick) mActivity).onPoint(mId, mIsPoint, mZonePos);
				}
			}
		});
		tvForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share payload is built from the item captured by this bind, and only when
				// forward is tapped.
				if (mActivity != null && mActivity instanceof ZoneTabClick) {
					((ZoneTabClick) mActivity).onForward(mItemStr,
							getShareData(item));
				}
			}
		});
		tvChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes "0" as the user id. A reply made from a comment passes the commenter's id
				// instead.
				if (mActivity != null && mActivity instanceof ZoneTabClick) {
					((ZoneTabClick) mActivity).onReply(mId, "0",
							mUser.getNick(), mZonePos);
				}
			}
		});

		initHeartViews(item.getHearts());
		initCommentViews(item.getChats());

		// The divider between the two sections shows only when there are both likes and comments.
		// The indicator shows when there is either.
		if (item.getHearts().size() > 0 && item.getChats().size() > 0) {
			viewMidLine.setVisibility(View.VISIBLE);
		} else {
			viewMidLine.setVisibility(View.GONE);
		}
		if (item.getHearts().size() > 0 || item.getChats().size() > 0) {
			viewIndictor.setVisibility(View.VISIBLE);
		} else {
			viewIndictor.setVisibility(View.GONE);
		}

	}

	private void initHeartViews(final List<UserBase> _UserBases) {
		// A null or empty list hides the whole likes footer.
		if (_UserBases != null && _UserBases.size() > 0) {
			viewFooterHeart.setVisibility(View.VISIBLE);
			// The adapter is created once per holder and reused. Each bind only swaps its list.
			if (mHeartAdapter == null) {
				mHeartAdapter = new TagForwardAdapter(mContext);
			}
			mHeartAdapter.setList(_UserBases);
			flowHeart.setAdapter(mHeartAdapter);
			// The listener is set again on each bind, so position indexes the list of the current
			// post.
			flowHeart.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position,
										  FlowLayout parent) {
					// 跳转到个人主页
					goUserHomePage(_UserBases.get(position).getId());
					return true;
				}
			});
		} else {
			viewFooterHeart.setVisibility(View.GONE);
		}
	}

	private void initCommentViews(final List<Comment> _chats) {
		// A null or empty list hides the comment footer.
		if (_chats != null && _chats.size() > 0) {
			viewFooterComment.setVisibility(View.VISIBLE);
			tabComment.setItems(_chats);
			tabComment.setClickListener(new CommentView.ClickListener() {

				@Override
				public void onClickUser(String userId) {// 跳转到个人主页
					goUserHomePage(userId);
				}

				@Override
				public void onClickContent(String userId, String nick,
						String commentId) {
					if (mActivity != null
							&& mActivity instanceof ZoneTabClick) {
						// Tapping one of your own comments asks the host to delete it. Tapping
						// anyone else's comment starts a reply to that commenter.
						if (AppContext.getInstance().getCurrentUserId()
								.equals(userId)) {// 删除评论
							((ZoneTabClick) mActivity).onDelComment(mId,
									commentId, mZonePos);
						} else {// 针对这条评论回复
							((ZoneTabClick) mActivity).onReply(mId, userId,
									nick, mZonePos);
						}
					}
				}

			});
		} else {
			viewFooterComment.setVisibility(View.GONE);
		}
	}

	private void goUserHomePage(String userId) {
		// Profile navigation happens only when the host is MainAty. On any other host, taps on
		// avatars, names and tags do nothing.
		if (mActivity != null && mActivity instanceof MainAty) {
			((ZoneTabClick) mActivity).onUserDetail(userId);
		}
	}

	/**
	 * The share URL from the post id and the title with the app name are always set. Content and
	 * image depend on the table number. For 1, text posts use the post text, or a "点击查看" fallback,
	 * with the first picture or the share logo. For 2, link posts use the title and the link image
	 * or the logo. Numbers 4 to 8 are record types with a fixed icon and a sentence naming the
	 * author. For 9, the post uses the title with its picture or the logo. Any other number leaves
	 * content and image unset.
	 */
	private ShareData getShareData(Zone item) {
		ShareData shareData = new ShareData();
		ZoneContent contentObj = item.getContent();
		shareData
				.setShareUrl("http://api.sharehost.example/index.php/view/zone/index/" + item.getId());
		shareData.setShareTitle(String.format("分享了一条[%s]动态",
				mContext.getString(R.string.app_name)));
		switch (item.getTableNu()) {
			case 1:
				String shareContent;
				if (StringUtils.isEmpty(contentObj.getContent())) {
					shareContent = "点击查看";
				} else {
					shareContent = contentObj.getContent();
				}

				shareData.setShareContent(shareContent);

				UMImage shareImg;
				if (contentObj.getPics() != null && contentObj.getPics().size() > 0) {
					shareImg = new UMImage(mContext, contentObj.getPics()
							.get(0).getUrl());
				} else {
					shareImg = new UMImage(mContext,
							R.drawable.ic_share_logo);
				}
				shareData.setShareImg(shareImg);
				break;
			case 2:
				shareData.setShareContent(contentObj.getTitle());

				UMImage linkShareImg;
				if (StringUtils.isEmpty(contentObj.getLinkImg())) {
					linkShareImg = new UMImage(mContext,
							R.drawable.ic_share_logo);
				} else {
					linkShareImg = new UMImage(mContext, contentObj.getLinkImg());
				}
				shareData.setShareImg(linkShareImg);
				break;
			case 7: // 胰岛素	
				shareData.setShareImg(new UMImage(mContext, R.drawable.menu_insulin_normal_share));
				// The author's nick is quoted inside the record sentence. The same pattern is used
				// for the diet, exercise, blood-sugar and oral-medicine cases below.
				shareData.setShareContent(String.format("\"%s\"的一条胰岛素记录,点击查看!", item.getUser().getNick()));
				break;
			case 5: // 饮食
				shareData.setShareImg(new UMImage(mContext, R.drawable.menu_meal_normal_share));
				shareData.setShareContent(String.format("\"%s\"的一条饮食记录,点击查看!", item.getUser().getNick()));
				break;
			case 6: // 运动
				shareData.setShareImg(new UMImage(mContext, R.drawable.menu_sport_normal_share));
				shareData.setShareContent(String.format("\"%s\"的一条运动记录,点击查看!", item.getUser().getNick()));				break;
			case 4: // 血糖
				shareData.setShareImg(new UMImage(mContext, R.drawable.menu_bs_normal_share));
				shareData.setShareContent(String.format("\"%s\"的一条血糖记录,点击查看!", item.getUser().getNick()));
				break;
			case 8: // 口服药
				shareData.setShareImg(new UMImage(mContext, R.drawable.menu_oral_normal_share));
				shareData.setShareContent(String.format("\"%s\"的一条口服药记录,点击查看!", item.getUser().getNick()));
				break;
			case 9:
				shareData.setShareContent(contentObj.getTitle());
				UMImage pic;
				if (StringUtils.isEmpty(contentObj.getPic())) {
					pic = new UMImage(mContext,
							R.drawable.ic_share_logo);
				} else {
					pic = new UMImage(mContext, contentObj.getPic());
				}
				shareData.setShareImg(pic);
				break;

		}
		return shareData;
	}
}
