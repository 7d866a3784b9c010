/*
 * Builds the user tab screen. initWidget fills fixed single- and multi-row tables and attaches
 * their click listeners once, while onResumeLoad reloads avatar, nickname and mark number from
 * AppContext's user base on every resume. Row clicks are dispatched by row index to activities,
 * SimpleAty pages or a web page. The switch cases in listener1 depend on the order in which
 * initWidget adds rows to tableView1. Sharing is handed to the hosting activity.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.showload.ShowLoadFrag;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.net.NetUrl;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.inter.ZoneTabClick;
import com.pelsalio.tangqu.model.BasicItem;
import com.pelsalio.tangqu.ui.aty.MyCollectAty;
import com.pelsalio.tangqu.ui.aty.MyUserInfoAty;
import com.pelsalio.tangqu.ui.aty.MyZoneAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.UITableView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的Fragment
 */
public class TabUserFrag extends ShowLoadFrag {
	public static final String TAG = TabUserFrag.class.getSimpleName();
	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	@ViewInject(R.id.iv_head)
	private ImageView ivHead;
	@ViewInject(R.id.nickname)
	private TextView tvNicky;
	@ViewInject(R.id.mark_num)
	private TextView tvMarkNum;
	@ViewInject(R.id.tableView1)
	private UITableView tableView1;
	@ViewInject(R.id.tableView2)
	private UITableView tableView2;
	@ViewInject(R.id.tableView3)
	private UITableView tableView3;
	@ViewInject(R.id.table_homepage)
	private UITableView tableHomePage;
	@ViewInject(R.id.table_mycode)
	private UITableView tableMyCode;

	/**
	 * Handles tableView1 rows by index: 0 zone, 1 posts, 2 collections, 3 attention, 4 data. The
	 * bundle carries the current user id under "__user_id__" and goes to the zone, post and
	 * attention pages; the collection page is opened without it.
	 */
	private UITableView.ClickListener listener1 = new UITableView.ClickListener() {

		@Override
		public void onClick(int index, ImageView iv) {
			Bundle bundle = new Bundle();
			bundle.putString("__user_id__", AppContext.getInstance()
					.getCurrentUserId());
			switch (index) {
			case 0:// 我的动态
				showActivity(MyZoneAty.class, bundle);
				break;
			case 1:// 我的帖子
				SimpleAty.showDetail(mActivity, SimpleBackPage.MY_POST, bundle);
				break;
			case 2:// 我的收藏
				showActivity(MyCollectAty.class);
				break;
			case 3:// 我的关注
				SimpleAty.showDetail(mActivity, SimpleBackPage.MY_ATTENTION,
						bundle);
				break;
			case 4:// 我的买田数据统计
				// The page address is the host-wrapped base string with the user base id appended,
				// then opened in BaseWebAty under BUNDLE_KEY_URL.
				String url = NetUrl.host("http://stats.app.example/maitian/index.html?uid=")+AppContext.getInstance().getUserBase().getId();
				Bundle extras = new Bundle();
				extras.putString(BaseWebAty.BUNDLE_KEY_URL, url);
				showActivity(BaseWebAty.class, extras);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * tableView2 has a single share row, so only index 0 acts.
	 */
	private UITableView.ClickListener listener2 = new UITableView.ClickListener() {

		@Override
		public void onClick(int index, ImageView iv) {
			switch (index) {
			case 0:// 分享
				shareMy();
				break;
			default:
				break;
			}
		}
	};

	private UITableView.ClickListener listener3 = new UITableView.ClickListener() {

		@Override
		public void onClick(int index, ImageView iv) {
			switch (index) {
			case 0:// 意见反馈
				SimpleAty.showDetail(getActivity(), SimpleBackPage.MY_FEEDBACK);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreateViewLoad(Bundle savedInstanceState) {
		super.onCreateViewLoad(savedInstanceState);
		setContentView(R.layout.frag_tab_user);
	}

	@Override
	protected void processPreData() {

	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * Runs on every resume, so profile edits made in MyUserInfoAty show up on return. It replaces
	 * the placeholder avatar set in initWidget.
	 */
	@Override
	protected void onResumeLoad() {
		super.onResumeLoad();
		IvLoadUtil.getInstance().headRoundUri(
				AppContext.getInstance().getUserBase().getAvatar(), ivHead, 60);
		// An empty nickname falls back to the "昵称" label.
		tvNicky.setText(StringUtils.isEmpty(AppContext.getInstance()
				.getUserBase().getNick()) ? "昵称" : AppContext.getInstance()
				.getUserBase().getNick());
		// An empty mark number shows the "未设置" text; otherwise the value follows the prefix, e.g.
		// "1024" gives "云樱号:1024".
		tvMarkNum.setText(StringUtils.isEmpty(AppContext.getInstance()
				.getUserBase().getMarkNo()) ? "云樱号:未设置" : "云樱号:"
				+ AppContext.getInstance().getUserBase().getMarkNo());
	}

	@Override
	protected void initWidget(View v) {
		actionBar.setTitleWhitle("我的");
		actionBar.setLeftViewGone();
		actionBar.setRightImage(R.drawable.ic_set, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleAty.showDetail(getActivity(), SimpleBackPage.MY_SETTING);
			}
		});
		// This placeholder avatar is shown until onResumeLoad loads the real one.
		IvLoadUtil.getInstance().headRoundDrawable(R.drawable.head_round_new,
				ivHead, 45);
		// Each table follows the same order: add items, commit, then set the listener.
		BasicItem itemHome = new BasicItem(R.drawable.ic_my_home, "我的主页", "");
		tableHomePage.addBasicItem(itemHome);
		tableHomePage.commit();
		// The index is ignored because this table holds one row.
		tableHomePage.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index, ImageView iv) {
				UIHelper.toUserHomePage(getActivity(), AppContext.getInstance()
						.getCurrentUserId());
			}
		});

		BasicItem itemCode = new BasicItem(R.drawable.ic_my_code, "二维码名片", "");
		tableMyCode.addBasicItem(itemCode);
		tableMyCode.commit();
		tableMyCode.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index, ImageView iv) {
				SimpleAty.showDetail(getActivity(), SimpleBackPage.MY_CODE);
			}
		});

		// Row order here defines the indexes switched on in listener1. Inserting or reordering
		// rows requires matching changes to its cases.
		tableView1.addBasicItem(new BasicItem(R.drawable.ic_my_zone,
				"我的动态", ""));
		tableView1.addBasicItem(new BasicItem(R.drawable.ic_my_post,
				"我的帖子", ""));
		tableView1.addBasicItem(new BasicItem(R.drawable.ic_my_collect,
				"我的收藏", ""));
		tableView1.addBasicItem(new BasicItem(R.drawable.ic_my_attention,
				"我的关注", ""));
		tableView1.addBasicItem(new BasicItem(R.drawable.ic_my_data, "我的数据", ""));
		tableView1.commit();
		tableView1.setClickListener(listener1);

		tableView2.addBasicItem(new BasicItem(R.drawable.ic_my_share,
				"分享", ""));
		tableView2.commit();
		tableView2.setClickListener(listener2);
	}

	/**
	 * xUtils binds this handler to lay_head_avatar; tapping the header opens the user info screen.
	 */
	@Override
	@OnClick({ R.id.lay_head_avatar })
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.lay_head_avatar:
			showActivity(MyUserInfoAty.class);
			break;
		default:
			break;
		}
	}

	// 分享
	public void shareMy() {
		// Nothing happens when the hosting activity does not implement ZoneTabClick. onForward
		// receives an empty string and null.
		if (mActivity != null && mActivity instanceof ZoneTabClick)
			((ZoneTabClick) mActivity).onForward("", null);
	}
}
