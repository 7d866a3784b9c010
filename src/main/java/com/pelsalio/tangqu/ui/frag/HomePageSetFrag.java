/*
 * Lets the user manage the relation with one other user through two switches: one hides the user's
 * own posts from that person, and one stops viewing that person's posts. Friends also get a delete
 * button. processPreData reads the user and relation flags and goes back when they are unusable,
 * initWidget adds only the rows that fit the relation, and initData loads the current settings
 * from the server. Each switch tap sends both values with only the tapped one flipped, and the
 * stored values change only when the request succeeds. Deleting a friend clears local chat and
 * friend data, broadcasts and posts the change, then closes the activity.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.db.FriendDao;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.model.result.GetUserSetRes;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.utils.EventUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.SwitchTitleItem;
import com.pelsalio.tangqu.widget.UITableView;
import com.easemob.chat.EMChatManager;
import com.easemob.data.EMCmdIntent;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HomePageSetFrag extends BaseFragment {

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;

	@ViewInject(R.id.tableView0)
	private UITableView tableView0;
	@ViewInject(R.id.error_layout)
	private EmptyLayout mErrorLayout;
	@ViewInject(R.id.btn_del)
	private Button btnDel;

	private String mUserId;
	private String mUserNick;
	/**
	 * Relation flags from the arguments; at least one must be true, or the page goes back.
	 */
	private boolean isFriend = false;
	private boolean isAtted = false;
	private boolean isToAtted = false;

	/**
	 * Server statuses: 0 means the restriction is on and shows as a checked box, and 1 means it is
	 * off. Both start at 1 until getUserSet answers.
	 */
	private int statusWatch = 1;
	private int statusBeWatched = 1;
	private CheckBox mCheckBoxBeWatched;
	private CheckBox mCheckBoxWatch;

	// maps a status to its toggled value (0 <-> 1)
	private SparseIntArray mStatusMap;

	@Override
	protected void processPreData() {
		super.processPreData();
		Bundle b = getArguments();
		if (b != null) {
			// The defaults of empty and false make missing keys fail the check below instead of
			// throwing.
			mUserId = b.getString("__user_id__", "");
			mUserNick = b.getString("__nick_name__", "");
			isFriend = b.getBoolean("__isFriend__", false);
			isAtted = b.getBoolean("__isAtted__", false);
			isToAtted = b.getBoolean("__isToAtted__", false);
			// For example, a non-empty id with only isToAtted set passes; an empty id, or all
			// three flags false, shows the data-error toast and goes back.
			if (StringUtils.isEmpty(mUserId)
					|| (!isFriend && !isAtted && !isToAtted)) {
				AppContext.showToast("数据有误");
				onPressBack();
			}
		} else {
			AppContext.showToast("数据有误");
			onPressBack();
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.frag_home_page_set, null);
	}

	@Override
	protected void initWidget(View v) {
		super.initWidget(v);
		actionBar.setTitleWhitle("设置");
		mStatusMap = new SparseIntArray();
		// Toggle table mapping 0 to 1 and 1 to 0. SparseIntArray.get returns 0 for any other key,
		// so an unexpected status such as 2 flips to 0.
		mStatusMap.append(0, 1);
		mStatusMap.append(1, 0);
		SwitchTitleItem beWatchedTitle = new SwitchTitleItem(getActivity());
		beWatchedTitle.setTitle("不让TA看我的动态");
		mCheckBoxBeWatched = beWatchedTitle.getCb();
		// Checkbox clicks reach this fragment's onClick, and the row is made unclickable so only
		// the box reacts.
		mCheckBoxBeWatched.setOnClickListener(this);
		ViewItem beWatchedItem = new ViewItem(beWatchedTitle);
		beWatchedItem.setClickable(false);
		SwitchTitleItem watchTitle = new SwitchTitleItem(getActivity());
		watchTitle.setTitle("不看TA的动态");
		mCheckBoxWatch = watchTitle.getCb();
		mCheckBoxWatch.setOnClickListener(this);
		ViewItem watchItem = new ViewItem(watchTitle);
		watchItem.setClickable(false);

		// A friend gets both switches and the delete button. Otherwise, the hide-my-posts row
		// appears only with isToAtted and the don't-view row only with isAtted, and both can
		// appear.
		if (isFriend) {
			tableView0.addViewItem(beWatchedItem);
			tableView0.addViewItem(watchItem);
			btnDel.setVisibility(View.VISIBLE);
			btnDel.setOnClickListener(this);
		} else {
			btnDel.setVisibility(View.GONE);
			if (isToAtted) {
				tableView0.addViewItem(beWatchedItem);
			}
			if (isAtted) {
				tableView0.addViewItem(watchItem);
			}
		}
		// commit runs after every row has been added.
		tableView0.commit();
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error layout retries the settings request.
				getUserSet();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		getUserSet();
	}

	private void getUserSet() {
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		RequestUtil.newInstance().getUserSet(mUserId, mActivity,
				getRequestTag(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The layout is hidden before parsing, and parseUserSet shows the error
						// state again if the body does not parse.
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
						parseUserSet(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
					}
				});

	}

	private void parseUserSet(String response) {
		GetUserSetRes setRes = JSONUtils.fromJson(response, GetUserSetRes.class);
		if (setRes != null) {
			statusWatch = setRes.getStatusWatch();
			statusBeWatched = setRes.getStatusBeWatched();
			mCheckBoxWatch.setChecked(statusWatch == 0);
			mCheckBoxBeWatched.setChecked(statusBeWatched == 0);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(mCheckBoxWatch)) {
			// Only the tapped value is flipped; for example, statusWatch 1 with statusBeWatched 0
			// sends (0, 0).
			executeUserSet(mStatusMap.get(statusWatch), statusBeWatched);
		} else if (v.equals(mCheckBoxBeWatched)) {
			executeUserSet(statusWatch, mStatusMap.get(statusBeWatched));
		} else if (v.equals(btnDel)) {
			// The confirmation names the friend by mUserNick, and deletion starts only after OK.
			new TipsDialog(getActivity())
					.setTitle("")
					.setDoStr("确定")
					.setTips("您确定要删除好友'" + mUserNick + "'吗？")
					.setOnOkClick(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							executeFriendDel();
						}
					}).show();
		}
	}

	/**
	 * The box has already toggled when tapped. Any successful response stores the sent values and
	 * re-syncs the boxes, while an error resets both boxes from the unchanged stored statuses.
	 */
	private void executeUserSet(final int watchVal, final int beWatchedVal) {
		showLoadDialog("请稍候...");
		RequestUtil.newInstance().executeUserSet(mUserId, watchVal,
				beWatchedVal, mActivity, getRequestTag(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideLoadDialog();
						if (statusWatch != watchVal) {
							statusWatch = watchVal;
							mCheckBoxWatch.setChecked(statusWatch == 0);
						}
						if (statusBeWatched != beWatchedVal) {
							statusBeWatched = beWatchedVal;
							mCheckBoxBeWatched.setChecked(statusBeWatched == 0);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadDialog();
						mCheckBoxWatch.setChecked(statusWatch == 0);
						mCheckBoxBeWatched.setChecked(statusBeWatched == 0);
					}
				});
	}

	private void executeFriendDel() {
		showLoadDialog("请稍候...");
		RequestUtil.newInstance().friendDel(mUserId, mActivity,
				getRequestTag(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideLoadDialog();
						// Only status 1 counts as deleted; otherwise nothing is removed here.
						StatusApi status = JSONUtils.fromJson(response, StatusApi.class);
						if (status == null || status.getStatus() != 1) {
							AppContext.showToast(R.string.Delete_failed);
							return;
						}
						// A failure while clearing the chat conversation is only logged, so the
						// local removal still goes ahead.
						try {
							EMChatManager.getInstance().clearConversation(
									mUserId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The friend record is then removed locally, and a command intent carrying
						// mUserId is sent through the local broadcast manager.
						FriendDao.deleteFriendInfo(mUserId);
						EMCmdIntent intent = new EMCmdIntent(
								11, mUserId, null);
						LocalBroadcastManager lbm = LocalBroadcastManager
								.getInstance(AppContext.getInstance());
						lbm.sendBroadcast(intent);
						AppContext.showToast(R.string.Delete_success);
						// Listeners receive FRIEND_Delete with no payload, and the host activity
						// is finished only if it is still available.
						EventUtil.post(CWEvent.Type.FRIEND_Delete, null, "");
						if (getCWActivity() != null) {
							getCWActivity().finish();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoadDialog();
						AppContext.showToast(R.string.Delete_failed);
					}
				});
	}

}
