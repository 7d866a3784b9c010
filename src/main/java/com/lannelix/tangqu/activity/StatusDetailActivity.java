/*
 * Shows one status, looked up locally by the id passed in the intent, in a list run by
 * StatusAdapter, and handles commenting, replying and deleting through the adapter's callbacks.
 * Each callback stores the target status and comment positions in statusPos and commentPos. It
 * then either opens the pop-up input through mHandler or shows a DoOrNotDialog. Later, the send
 * button or the dialog's click broadcast reads those stored positions to act on the adapter. So a
 * callback must set the positions before the send or confirm step uses them.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.status.StatusDataUtil;
import com.easemob.util.UserUtils;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.adapter.CommentsAdapter;
import com.lannelix.tangqu.adapter.StatusAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.fragment.dialog.DoOrNotDialog;
import com.lannelix.tangqu.logic.HomeStatusLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.GetStatusDetailApi;
import com.lannelix.tangqu.network.result.GetStatusDetaiResult;
import com.lannelix.tangqu.table.modle.Status;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.InputPopuLayout;
import com.lannelix.tangqu.widget.NoEmojiEditText;

import java.util.LinkedList;
import java.util.List;

public class StatusDetailActivity extends BaseActivity implements
		InputPopuLayout.LayoutSizeChangedListener, CommentsAdapter.OnCommentsClickListener,
		StatusAdapter.OnBottomClickListener, CommentsAdapter.OnCommentsChangeListener{

	@ViewId(R.id.list_notice)
	private ListView mListView;

	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;

	// Status
	private int statusId = -1;
	/**
	 * Ends up holding the name of the last status author processed in initDatas.
	 */
	private String userName = "";
	private String userImg = "";
	/**
	 * Read from the "deletable" extra (false when missing) and passed to the adapter.
	 */
	private boolean deletable = false;
	private StatusAdapter mStatusAdapter;
	/**
	 * Rebuilt by initDatas from local statuses and handed to the adapter in initViews only when
	 * non-empty.
	 */
	private LinkedList<StatusData> statusList = new LinkedList<StatusData>();

	// Handle Comment
	private int handleMsgFlag = Constants.FLAG_HOME_COMMENT;
	/**
	 * Position of the status targeted by the latest comment, reply or delete callback;
	 * handleSendComment and onBroadcast read it later.
	 */
	private int statusPos = 0;
	/**
	 * Only reply and delete callbacks set this, so a plain comment leaves the previous value in
	 * place.
	 */
	private int commentPos = 0;

	// Comment Input
	private RelativeLayout mHeightChangedLinearLayout = null;
	private View mSuspendedView;
	private View inputView;
	private Button popuSendBtn;
	private NoEmojiEditText popuEt;
	private LinearLayout fulllayout2;

	/**
	 * Handler message codes: expansion shows the pop-up input, collapse hides it.
	 */
	private static final int MSG_EXPANSIOIN = 1;
	private static final int MSG_COLLAPSE = 2;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notice_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initIntents must run first, because it reads statusId, which initDatas needs, and it
		// attaches the adapter that initViews fills.
		initIntents();
		initDatas();
		setTitle();
		initViews();
	}

	private void setTitle() {
		backNavBar.initNavTitle("详情", "");
	}

	private void initIntents() {
		// -1 when the extra is missing.
		statusId = getIntent().getIntExtra("status_id", -1);
		deletable = getIntent().getBooleanExtra("deletable", false);
		mStatusAdapter = new StatusAdapter(this);
		mStatusAdapter.setUseInWhere(Constants.STATUS_USE_IN_STATUS_DETAIL);
		mStatusAdapter.setDeletable(deletable);
		mListView.setAdapter(mStatusAdapter);
	}

	private void initDatas() {
		statusList.clear();
		// The lookup is scoped to the current user's id as well as the status id.
		List<Status> list = HomeStatusLogic.getInstance().getHomeStatusById(
				UserLogic.getInstance().getUserInfo().getUserId(), statusId);
		for (Status status : list) {
			FriendInfo info = UserUtils.getFriendInfo(status.getUserId());
			// A status whose author has no friend info stops the loop with a toast, so that status
			// and every later one are left out of statusList.
			if (info == null) {
				UIUtils.toast("不是好友,无法查看");
				break;
			}
			// An empty nick falls back to the mark number, so nick "" shows the mark number
			// instead.
			userName = info.getNick().equals("") ? info.getMarkNumber()
					: info.getNick();
			userImg = info.getAvatarUrl();
			status.setNickName(userName);
			status.setHeadImg(userImg);
			StatusDataUtil.addData(this, statusList, status);
		}
	}

	private void initViews() {
		// With no statuses the list stays empty, but the comment input is still wired up.
		if (statusList.size() > 0) {
			mStatusAdapter.refreshPost(statusList);
			mStatusAdapter.notifyDataSetChanged();
		}
		initCommentViews();
	}

	private void initCommentViews() {
		mHeightChangedLinearLayout = (RelativeLayout) findViewById(R.id.changed_linear_layout);
		mSuspendedView = findViewById(R.id.enhance_main_layout);
		popuSendBtn = (Button) findViewById(R.id.popu_send_btn);
		popuEt = (NoEmojiEditText) findViewById(R.id.popu_input_et);
		popuSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty because of the trim.
				if (popuEt.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "发送内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The decor view is fetched lazily and cached for the later keyboard hide.
					if (inputView == null) {
						inputView = getWindow().peekDecorView();
					}
					InputUtils.hidePopuInputMethodWindow(getActivity(),
							inputView, false);
					// The keyboard is hidden and the panel collapsed before sending; the text is
					// still in popuEt, which handleSendComment reads.
					mHandler.sendEmptyMessage(MSG_COLLAPSE);
					handleSendComment(popuEt.getText().toString().trim());
				}
			}
		});

		fulllayout2 = (LinearLayout) findViewById(R.id.full_layout2);
		// Tapping this overlay dismisses the input without sending anything.
		fulllayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (inputView == null) {
					inputView = getWindow().peekDecorView();
				}
				mHandler.sendEmptyMessage(MSG_COLLAPSE);
				InputUtils.hidePopuInputMethodWindow(getActivity(), inputView,
						false);
				fulllayout2.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Chooses by handleMsgFlag, set in onCommentClick or onCommentReply: a plain comment goes to
	 * the status adapter, and a reply goes to the comments adapter of statusPos at commentPos.
	 * Both take the trimmed text from popuEt.
	 */
	private void handleSendComment(String content) {
		// 评论或者回复
		if (handleMsgFlag == Constants.FLAG_HOME_COMMENT) {
			mStatusAdapter.handleComment(popuEt.getText().toString().trim());
		} else {
			mStatusAdapter.getCommentsAdapter(statusPos).handleReply(
					popuEt.getText().toString().trim(), commentPos);
		}
	}

	/**
	 * Created during field initialisation, so it runs on the activity's main thread and queues
	 * visibility changes after the current callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXPANSIOIN:
				// Expanding clears earlier text and resets the hint, so each comment or reply
				// starts empty.
				mSuspendedView.setVisibility(View.VISIBLE);
				if (popuEt != null) {
					popuEt.requestFocus();
					popuEt.setText("");
					popuEt.setHint("说点什么吧?");
					popuEt.requestFocus();
				}
				fulllayout2.setVisibility(View.VISIBLE);
				break;
			case MSG_COLLAPSE:
				mSuspendedView.setVisibility(View.GONE);
				break;
			}
		}

	};

	@Override
	public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
		// Collapses only when the height-tracking layout is visible; size changes while it is
		// hidden are ignored.
		if (mHeightChangedLinearLayout.getVisibility() == View.VISIBLE) {
			mHandler.sendEmptyMessage(MSG_COLLAPSE);
		}
	}

	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		// Subscribing to dialog button clicks is what lets onBroadcast see the DoOrNotDialog
		// choice.
		return super.onCreateBroadcastConfig().addConfig(
				FCBroadcastConst.DIALOG_BUTTON_CLICKED, this);
	}

	@Override
	public void onBroadcast(Intent intent) {
		super.onBroadcast(intent);
		if (intent
				.getAction()
				.equals(FCBroadcastConst.DIALOG_BUTTON_CLICKED)) {
			DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(
					intent);
			// Checks the click against this activity and DoOrNotDialog, so clicks from other
			// dialogs are ignored.
			if (dialogButtonClickIntent.match(getActivity(),
					DoOrNotDialog.class)) {
				// dialog id 0 deletes a comment, otherwise the status
				int flag = dialogButtonClickIntent.getArguments().getInt(
						"dialogId", 0);
				// A missing dialogId defaults to 0 and so deletes a comment; both branches use the
				// positions stored when the dialog was opened.
				if (flag == 0) {
					mStatusAdapter.getCommentsAdapter(statusPos)
							.handleDelete(commentPos);
				} else {
					mStatusAdapter.handleDelete(statusPos);
				}
			}
		}
	}

	@Override
	public void onCommentClick(int pos) {
		handleMsgFlag = Constants.FLAG_HOME_COMMENT;
		statusPos = pos;
		// Opens the keyboard first, then the queued message shows the input panel.
		InputUtils.popupInputMethodWindow(this, false);
		mHandler.sendEmptyMessage(MSG_EXPANSIOIN);
	}

	@Override
	public void onCommentReply(int status_position, int comment_position) {
		// Reply mode makes handleSendComment route the text to the comments adapter.
		handleMsgFlag = Constants.FLAG_HOME_REPLY;
		statusPos = status_position;
		commentPos = comment_position;
		InputUtils.popupInputMethodWindow(this, false);
		mHandler.sendEmptyMessage(MSG_EXPANSIOIN);
	}

	@Override
	public void onCommentDelete(int status_position, int comment_position) {
		statusPos = status_position;
		commentPos = comment_position;
		// Dialog id 0 marks this as a comment deletion for onBroadcast.
		mContextDelegate.showDialog(DoOrNotDialog.class, DoOrNotDialog
				.newBundle("是否删除这条评论?", "删除", 0));
	}

	@Override
	public void onCommentClear(int status_position) {
		// The whole list is refreshed so the status row holding the comments redraws.
		mStatusAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCommentRefresh(int status_position) {
		mStatusAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStatusDelete(int position) {
		statusPos = position;
		// Dialog id 1 marks this as a status deletion for onBroadcast.
		mContextDelegate.showDialog(DoOrNotDialog.class, DoOrNotDialog
				.newBundle("是否删除这条动态?", "删除", 1));
	}

	/**
	 * The request is tagged "STATUS_detail"; its result arrives on getListener or errorListener.
	 */
	private void getStatusDetail(int status_id) {
		RequestManager.getInstance().call(
				new GetStatusDetailApi(status_id, getListener, errorListener,
						StatusDetailActivity.this),
				"STATUS_detail");
	}

	private Response.Listener<GetStatusDetaiResult> getListener = new Response.Listener<GetStatusDetaiResult>() {
		@Override
		public void onResponse(GetStatusDetaiResult response) {
			// Writes the parsed response to the log under "DebugTag".
			Log.e("DebugTag", "get response:" + response.toString());

		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e("DebugTag", "get error:" + error.getMessage());

		}
	};

}
