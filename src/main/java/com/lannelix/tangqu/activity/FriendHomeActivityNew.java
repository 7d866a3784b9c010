/*
 * Shows one user's status feed, either the signed-in user's own or a friend's, chosen by the "uid"
 * intent extra. onCreate builds the views and requests page 1 through GetStatusNewApi. Each
 * response is handed to GetHomeRefreshStausTask, which stores the data through HomeStatusLogic,
 * prunes local comments and likes, and turns every server Status into a typed StatusData through
 * addData and the getDataX builders before giving the page to StatusAdapter. Adapter callbacks
 * record statusPos, commentPos and handleMsgFlag, and mHandler opens the shared comment input. A
 * long press records location for the report/copy popup. initPostListView must run before
 * initPageView, because the header is attached to listView.
 */
package com.lannelix.tangqu.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.android.common.util.TimeHandle;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.adapter.CommentsAdapter;
import com.lannelix.tangqu.adapter.ItemGridAdapter;
import com.lannelix.tangqu.adapter.StatusAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.DetailBMI;
import com.lannelix.tangqu.data.DetailCase;
import com.lannelix.tangqu.data.DetailGHb;
import com.lannelix.tangqu.data.DetailMedicine;
import com.lannelix.tangqu.data.DetailPhoto;
import com.lannelix.tangqu.data.DetailPressed;
import com.lannelix.tangqu.data.DetailSports;
import com.lannelix.tangqu.data.DetailSugar;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.data.StatusDataCase;
import com.lannelix.tangqu.data.StatusDataGHb;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.data.StatusDataPhoto;
import com.lannelix.tangqu.data.StatusDataPressed;
import com.lannelix.tangqu.data.StatusDataService;
import com.lannelix.tangqu.data.StatusDataSports;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.data.TimeShow;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.fragment.dialog.DoOrNotDialog;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.HomeStatusLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.GetStatusNewApi;
import com.lannelix.tangqu.network.result.GetStatusResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.StatusTipsItem;
import com.lannelix.tangqu.utils.UIHelper;
import com.lannelix.tangqu.widget.BackNavBar;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.InputPopuLayout;
import com.lannelix.tangqu.widget.NoEmojiEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class FriendHomeActivityNew extends BaseActivity implements
		InputPopuLayout.LayoutSizeChangedListener, View.OnClickListener,
		CommentsAdapter.OnCommentsClickListener,
		StatusAdapter.OnBottomClickListener,
		CommentsAdapter.OnCommentsChangeListener {
	/**
	 * Also passed to RequestManager as the tag for every status request made here.
	 */
	private final static String TAG = "FriendHomeActivity get status data";
	/**
	 * Static, so it is shared by every instance of this activity; initData resets it to false on
	 * each create.
	 */
	public static boolean commentFlag = false;
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	private PullToRefreshListView listView;
	private NoEmojiEditText popuEt;
	private Button popuSendBtn;
	private View inputView;
	private StatusAdapter mStatusAdapter;
	private int uid = 0;
	private LinkedList<StatusData> statusList;
	private LinearLayout fulllayout1;
	private PopupWindow mPopupWindow;
	private float startY;
	/**
	 * Chooses what the send button does: FLAG_HOME_COMMENT posts a top-level comment, and any
	 * other value replies to comment commentPos of status statusPos.
	 */
	private int handleMsgFlag = Constants.FLAG_HOME_COMMENT;
	/**
	 * Set by onCommentClick, onCommentReply and onCommentDelete, and read later by
	 * handleSendComment and by the DoOrNotDialog confirmation in onBroadcast, so it must still
	 * hold the same value when that later step runs.
	 */
	private int statusPos = 0;
	private int commentPos = 0;
	int mCurrentScrollState;
	private static final int MSG_EXPANSIOIN = 1;
	private static final int MSG_COLLAPSE = 2;
	private final static int TAG_NOTICE_HIDE = 0;
	private final static int TAG_NOTICE_SHOW = 1;
	private static final int REQUEST_CODE_READ_NEW_MSG = 0;
	private static final int REQUEST_CODE_STATUS_DETAIL = 1;
	private CircleImageView imgAvatar;
	private TextView tvNickName;
	private RelativeLayout rlNotification, mHeightChangedLinearLayout;
	private CircleImageView imgAvatarTips;
	private TextView tvTips;
	private List<FriendInfo> friendList;
	private DetailPhoto detailPhoto;
	private DetailMedicine detailMedicine;
	private DetailSugar detailSugar;
	private DetailSports detailSports;
	private DetailBMI detailBMI;
	private DetailPressed detailPressed;
	private DetailGHb detailGHb;
	private DetailCase detailCase;
	private StatusDataPhoto addDataPhoto;
	private StatusDataMedicine addDataMedicine;
	private StatusDataSugar addDataSugar;
	private StatusDataSports addDataSports;
	private StatusDataBMI addDataBMI;
	private StatusDataService addDataService;
	private StatusDataPressed addDataPressed;
	private StatusDataGHb addDataGhb;
	private StatusDataCase addDataCase;
	private View rlEmpty;
	private TextView tvEmpty;
	/**
	 * Index into the adapter's status list, derived from the long-pressed row; the popup's report
	 * and copy actions read it.
	 */
	private int location;
	/**
	 * Holds the unread-notification items last read by updateNotifyView; the avatar of the first
	 * item is shown in the banner.
	 */
	private List<StatusTipsItem> listTipsStatusItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		setTitle();
		initViews();
		initPopWindow();
		initPostListView();
		initPageView();
		initDataComeinFirst();
	}

	private void setTitle() {
		// Own uid gives the fixed title; for any other uid the resolved name is followed by the
		// suffix, so a friend named "Ann" gets "Ann的主页", and an unresolved friend (null name) gets
		// just "的主页".
		if (uid == UserLogic.getInstance().getUserInfo().getUserId())
			backNavBar.initNavTitle("我的主页", "");
		else {
			String headerName = getHeaderName(uid);
			backNavBar.initNavTitle((headerName == null ? "" : headerName) + "的主页", "");
		}
	}

	/**
	 * Wires the floating comment input: mSuspendedView is the panel that mHandler shows and hides,
	 * and popuEt/popuSendBtn live inside it.
	 */
	private void initViews() {
		mHeightChangedLinearLayout = (RelativeLayout) this
				.findViewById(R.id.changed_linear_layout);
		mSuspendedView = this.findViewById(R.id.enhance_main_layout);
		popuSendBtn = (Button) this.findViewById(R.id.popu_send_btn);
		popuEt = (NoEmojiEditText) this.findViewById(R.id.popu_input_et);
		popuSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or whitespace-only message is rejected with a toast before the keyboard
				// is hidden, so the input stays open for correction.
				if (popuEt.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "发送内容不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// The decor view is looked up once and cached; the same field is reused by the
				// fulllayout1 tap handler to hide the keyboard.
				if (null == inputView) {
					inputView = getWindow().peekDecorView();
				}
				InputUtils.hidePopuInputMethodWindow(getActivity(), inputView,
						false);
				// Collapse is posted to the handler and therefore runs after handleSendComment,
				// which still reads the current text synchronously.
				mHandler.sendEmptyMessage(MSG_COLLAPSE);
				handleSendComment(popuEt.getText().toString().trim());
			}
		});
	}

	/**
	 * Routes the trimmed input text to the adapter: a new comment on the status the adapter is
	 * handling, or, in reply mode, a reply to comment commentPos inside the CommentsAdapter of
	 * status statusPos.
	 */
	private void handleSendComment(String content) {
		if (handleMsgFlag == Constants.FLAG_HOME_COMMENT) {
			mStatusAdapter.handleComment(popuEt.getText().toString().trim());
		} else {
			mStatusAdapter.getCommentsAdapter(statusPos).handleReply(
					popuEt.getText().toString().trim(), commentPos);
		}
	}

	private void initData() {
		// A missing extra yields 0, which is then treated like any other user id in the title,
		// name and avatar lookups.
		uid = getIntent().getIntExtra("uid", 0);
		// 默认没有评论
		commentFlag = false;
	}

	private void saveFlushTime(long flushTime) {
		DataSource.getInstance().getPrefStore().saveLastFlushTime(flushTime);
	}

	/**
	 * 每次进来拉取数据
	 */
	private void initDataComeinFirst() {
		// Resets paging to the first page and the server cursor "big" to 0, and asks for data
		// newer than the last saved flush time. Pull-down, the return from status detail, and the
		// STATUS_SUCCESS and EM_CMD broadcasts all come through here.
		curPage = 1;
		big = 0;
		getHomeStatusNew(
				DataSource.getInstance().getPrefStore().getLashFlushTime(),
				curPage, big, null);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Name and avatar are read again on every resume, so changes made while another screen was
		// on top show up when this one returns.
		tvNickName.setText(getHeaderName(uid));
		SingletonFactory
				.getInstance()
				.getImageLoader()
				.setDefaultDrawable(R.drawable.avatar_holder)
				.get(getHeaderImgUrl(uid), imgAvatar);
		// Only when a banner was actually produced (tag TAG_NOTICE_SHOW) is its visibility
		// recomputed from the notification setting. The tag is always set, because initPageView
		// runs in onCreate, so the Integer cast never sees null here.
		if (null != rlNotification
				&& (Integer) rlNotification.getTag() == TAG_NOTICE_SHOW) {
			rlNotification.setVisibility(UserLogic.getInstance()
					.getNotifySetting() ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Builds the header row (avatar, name, notification banner, empty-state view). It is added as
	 * a non-selectable header, and this is why item positions in the list are offset.
	 */
	private final void initPageView() {
		View pageView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_lv_header, null);
		statusList = new LinkedList<StatusData>();
		// header
		imgAvatar = (CircleImageView) pageView
				.findViewById(R.id.home_user_header_img);
		tvNickName = (TextView) pageView.findViewById(R.id.user_header_name);
		rlNotification = (RelativeLayout) pageView
				.findViewById(R.id.home_lv_rl_notification);
		// Starts hidden; updateNotifyView and onActivityResult switch the tag between the two
		// TAG_NOTICE values, and onResume reads it.
		rlNotification.setTag(TAG_NOTICE_HIDE);
		rlEmpty = pageView.findViewById(R.id.rl_empty);
		tvEmpty = (TextView) pageView.findViewById(R.id.tv_empty);
		// notification
		imgAvatarTips = (CircleImageView) pageView
				.findViewById(R.id.home_user_notification_header_img);
		tvTips = (TextView) pageView
				.findViewById(R.id.home_header_notification_count);
		rlNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ReadNotificationActivity.class);
				startActivityForResult(intent, REQUEST_CODE_READ_NEW_MSG);
			}
		});

		// Passing false for isSelectable keeps the header from responding as a list item.
		listView.getRefreshableView().addHeaderView(pageView, null, false);
	}

	private View mSuspendedView;

	/**
	 * Runs on the main thread and toggles the comment input. Expansion shows the panel, clears old
	 * text, focuses the field and shows the full-screen fulllayout1 overlay. Collapse hides only
	 * the panel, and the overlay is hidden by its own tap handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXPANSIOIN:
				mSuspendedView.setVisibility(View.VISIBLE);
				if (popuEt != null) {
					popuEt.requestFocus();
					popuEt.setText("");
					popuEt.setHint("说点什么吧?");
				}
				fulllayout1.setVisibility(View.VISIBLE);
				break;
			case MSG_COLLAPSE:
				mSuspendedView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private final void initPostListView() {
		fulllayout1 = (LinearLayout) findViewById(R.id.full_layout1);
		// The overlay covers the rest of the screen while typing; tapping it collapses the input,
		// hides the keyboard and removes the overlay itself.
		fulllayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null == inputView) {
					inputView = getWindow().peekDecorView();
				}

				mHandler.sendEmptyMessage(MSG_COLLAPSE);

				InputUtils.hidePopuInputMethodWindow(getActivity(), inputView,
						false);
				fulllayout1.setVisibility(View.GONE);
			}
		});

		listView = (PullToRefreshListView) this
				.findViewById(R.id.main_list_view);
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setVerticalScrollBarEnabled(false);
		// BOTH enables pull-down (reload page 1) and pull-up (next page) through the listener
		// below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		mStatusAdapter = new StatusAdapter(this);
		listView.setAdapter(mStatusAdapter);
		mStatusAdapter.setUseInWhere(Constants.STATUS_USE_IN_FRIEND);
		ListView listV = listView.getRefreshableView();

		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 前两项是列表头部
				if (position > 1) {
					LinkedList<StatusData> sList = mStatusAdapter
							.getListStatusDatasFilted();
					// Positions are offset by two header rows, so position 2 maps to index 0 of
					// the filtered list and position 5 to index 3.
					StatusData item = sList.get(position - 2);

					int userId = item.getUserId();
					// Only the author's own statuses are opened as deletable in the detail screen.
					boolean deletable = false;
					if (userId == UserLogic.getInstance().getUserInfo()
							.getUserId()) {
						deletable = true;
					}

					Intent intent = new Intent(FriendHomeActivityNew.this,
							StatusDetailActivity.class);
					intent.putExtra("status_id", item.getStatusesId());
					intent.putExtra("deletable", deletable);
					startActivityForResult(intent, REQUEST_CODE_STATUS_DETAIL);
				}
			}
		});

		listV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same two-row offset as the click handler, but here the index is later used with
				// getListStatusDatas() rather than the filtered list.
				location = position - 2;
				// x is a third of the row width (a 900-pixel row gives 300); y places the popup
				// just above the last touch Y recorded in dispatchTouchEvent, using the height
				// fixed in initPopWindow. Returning false leaves the long press unconsumed.
				mPopupWindow.showAtLocation(
						mHeightChangedLinearLayout,
						Gravity.LEFT | Gravity.TOP,
						(view.getWidth()) / 3,
						(int) startY - mPopupWindow.getHeight());
				return false;
			}

		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initDataComeinFirst();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number is advanced before the request; the error listener and an empty
				// result both step it back so the same page can be retried.
				curPage++;
				getHomeStatusNew(
						DataSource.getInstance().getPrefStore()
								.getLashFlushTime(), curPage, big, null);
			}
		});
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The message shown depends on whose page this is: an own empty feed gets the "no records"
	 * text and a friend's gets the other message.
	 */
	private void showEmpty(boolean isShow) {
		if (null != rlEmpty) {
			rlEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
			if (uid == UserLogic.getInstance().getUserInfo().getUserId()) {
				tvEmpty.setText("您还没有任何记录");
			} else {
				tvEmpty.setText("这个家伙很懒，什么都没留下");
			}
		}
	}

	/**
	 * Conversion of the response into view models is moved into GetHomeRefreshStausTask so the
	 * parsing and database work in doInBackground is off the main thread.
	 */
	private Response.Listener<GetStatusResult> statusListListener = new Response.Listener<GetStatusResult>() {
		@Override
		public void onResponse(GetStatusResult response) {
			new GetHomeRefreshStausTask().execute(response);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			Log.i("jun_tag", "jun_tag   statusListListener  VolleyError: "
					+ error.toString());

			Toast toast = Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT);
			toast.show();
			// A failed later page rolls curPage back, so the next pull-up asks for the same page again.
			if (curPage > 1) {
				curPage--;
			}
			listView.onRefreshComplete();

		}
	};

	/**
	 * 拉取数据
	 */
	private void getHomeStatusNew(long flushTime, int page, int big,
			FCActivity activity) {

		GetStatusNewApi statusApi = new GetStatusNewApi(flushTime, page, big,
				uid, statusListListener, errorListener, activity);

		RequestManager.getInstance().call(statusApi, TAG);
	}

	private int curPage = 1;

	/**
	 * Maps the server's type string to the matching builder; "food" and "other" both become photo
	 * items. A type not listed here adds nothing, so a page can yield fewer items than the Status
	 * array holds.
	 */
	private void addData(com.lannelix.tangqu.table.modle.Status status) {
		if (status.getStatusType().equals("xuetang")) {
			statusList.add(getDataSugar(status));
		} else if (status.getStatusType().equals("sport")) {
			statusList.add(getDataSports(status));
		} else if (status.getStatusType().equals("medicine")) {
			statusList.add(getDataMedicine(status));
		} else if (status.getStatusType().equals("weight")) {
			statusList.add(getDataBMI(status));
		} else if (status.getStatusType().equals("food")
				|| status.getStatusType().equals("other")) {
			statusList.add(getDatapPhoto(status));
		} else if (status.getStatusType().equals("xueya")) {
			statusList.add(getDatapPressed(status));
		} else if(status.getStatusType().equals("service")){
			statusList.add(getDataService(status));
		} else if (status.getStatusType().equals("tanghua")) {
			statusList.add(getDataGHb(status));
		}else if (status.getStatusType().equals("case")) {
			statusList.add(getDataCase(status));
		}

	}

	/**
	 * Same pattern as the other builders. It sets id and type constant, parses statusDetail JSON
	 * into the detail class, copies the author fields, and attaches comments and likes looked up
	 * by status id. The stored addTime comes from the Status, while the displayed time comes from
	 * the parsed detail. The fields it writes are overwritten on every call, so only the returned
	 * object should be kept.
	 */
	private StatusDataGHb getDataGHb(com.lannelix.tangqu.table.modle.Status status) {
		addDataGhb = new StatusDataGHb();
		addDataGhb.setStatusesId(status.getStatusId());
		addDataGhb.setStatusType(Constants.STATUS_TYPE_GHB);
		try {
			detailGHb = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailGHb.class);
		} catch (JsonException e) {

		}
		addDataGhb.setDetailGHb(detailGHb);
		addDataGhb.setHeaderName(status.getNickName());
		addDataGhb.setHeaderImgUrl(status.getHeadImg());
		addDataGhb.setUserId(status.getUserId());
		// 获得评论信息
		addDataGhb.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		// 获得赞信息
		supportGHb = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		addDataGhb.setSupportList(supportGHb);
		addDataGhb.setHasSupport(getHasSupport(supportGHb));
		addDataGhb.setAddTime(status.getAddTime());
		// Display time is formatted from the detail's own addTime, not from the Status addTime
		// stored just above.
		addDataGhb.setTimeShow(getTimeShow(detailGHb.getAddTime()));
		return addDataGhb;
	}

	List<LikeStatus> supportGHb;
	
	private StatusDataCase getDataCase(com.lannelix.tangqu.table.modle.Status status) {
		addDataCase = new StatusDataCase();
		addDataCase.setStatusesId(status.getStatusId());
		addDataCase.setStatusType(Constants.STATUS_TYPE_CASE);
		try {
			detailCase = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailCase.class);
		} catch (JsonException e) {
			e.printStackTrace(); 
		}
		addDataCase.setDetailCase(detailCase);
		addDataCase.setHeaderName(status.getNickName());
		addDataCase.setHeaderImgUrl(status.getHeadImg());
		addDataCase.setUserId(status.getUserId());
		// 获得评论信息
		addDataCase.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		// 获得赞信息
		supportCase = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		addDataCase.setSupportList(supportCase);
		addDataCase.setHasSupport(getHasSupport(supportCase));
		addDataCase.setAddTime(status.getAddTime());
		addDataCase.setTimeShow(getTimeShow(detailCase.getAddTime()));
		// 附图片
		addDataCase
				.setPhotoGridAdapter(new ItemGridAdapter(getActivity(),
						addDataCase.getDetailCase().getPictureList()));
		return addDataCase;
	}
	List<LikeStatus> supportCase;

	/**
	 * For the signed-in user it returns the nickname, or the mark number as text when the nickname
	 * is empty. For a friend it searches the lazily loaded friend list and applies the same
	 * fallback, and it returns null when the uid is not a friend.
	 */
	private String getHeaderName(int uid) {
		FCLog.d(this, "getHeaderName:" + uid);
		String headerName = null;
		if (uid == UserLogic.getInstance().getUserInfo().getUserId()) {
			headerName = UserLogic.getInstance().getUserInfo().getNickname();
			if (headerName.equals("")) {
				headerName = UserLogic.getInstance().getUserInfo()
						.getMarkNumber()
						+ "";
			}
		} else {
			if (friendList == null) {
				friendList = FriendLogic.getInstance().getFriends();
			}
			// The probe carries only the uid as username, so the match depends on how FriendInfo
			// compares instances.
			FriendInfo friendInfo = new FriendInfo();
			friendInfo.setUsername(uid + "");
			int index = friendList.indexOf(friendInfo);
			if (index > -1) {
				headerName = friendList.get(index).getNick();
				if (headerName.equals("")) {
					headerName = friendList.get(index).getMarkNumber() + "";
				}
			}

		}
		return headerName;
	}

	private StatusDataPressed getDatapPressed(
			com.lannelix.tangqu.table.modle.Status status) {
		addDataPressed = new StatusDataPressed();
		addDataPressed.setStatusesId(status.getStatusId());
		addDataPressed.setStatusType(Constants.STATUS_TYPE_PRESSED);
		try {
			detailPressed = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailPressed.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		addDataPressed.setDetailPressed(detailPressed);
		addDataPressed.setHeaderName(status.getNickName());
		addDataPressed.setHeaderImgUrl(status.getHeadImg());
		addDataPressed.setUserId(status.getUserId());
		// 获得评论信息
		addDataPressed.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		// 获得赞信息
		supportPressed = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportPressed: " + supportPressed.size());
		addDataPressed.setSupportList(supportPressed);
		addDataPressed.setHasSupport(getHasSupport(supportPressed));
		addDataPressed.setAddTime(status.getAddTime());
		addDataPressed.setTimeShow(getTimeShow(detailPressed.getAddTime()));
		return addDataPressed;
	}

	List<LikeStatus> supportPressed;

	private StatusDataPhoto getDatapPhoto(
			com.lannelix.tangqu.table.modle.Status status) {
		addDataPhoto = new StatusDataPhoto();
		addDataPhoto.setStatusesId(status.getStatusId());
		addDataPhoto.setStatusType(Constants.STATUS_TYPE_PHOTO);

		try {
			detailPhoto = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailPhoto.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		addDataPhoto.setDetailPhoto(detailPhoto);
		addDataPhoto.setHeaderName(status.getNickName());
		addDataPhoto.setHeaderImgUrl(status.getHeadImg());
		addDataPhoto.setUserId(status.getUserId());
		// 获得评论信息
		addDataPhoto.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		// 获得赞信息
		supportPhoto = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		addDataPhoto.setSupportList(supportPhoto);
		addDataPhoto.setHasSupport(getHasSupport(supportPhoto));
		Log.i("jun_tag", "jun_tag  supportPhoto: " + supportPhoto.size());
		addDataPhoto.setAddTime(status.getAddTime());
		addDataPhoto.setTimeShow(getTimeShow(detailPhoto.getAddTime()));
		// 附图片
		addDataPhoto
				.setPhotoGridAdapter(new ItemGridAdapter(getActivity(),
						addDataPhoto.getDetailPhoto().getPictureList()));
		return addDataPhoto;
	}

	List<LikeStatus> supportPhoto;

	/**
	 * Service items keep only id, type, the raw detail as their message and addTime; they carry no
	 * author, comments or likes, and copy2Clipboard copies their message directly.
	 */
	private StatusDataService getDataService(
			com.lannelix.tangqu.table.modle.Status status) {

		addDataService = new StatusDataService();
		addDataService.setStatusesId(status.getStatusId());
		addDataService.setStatusType(Constants.STATUS_TYPE_SERVICE);
		addDataService.setDetailMsg(status.getStatusDetail());
		addDataService.setAddTime(status.getAddTime());
		return addDataService;
	}

	private StatusDataBMI getDataBMI(com.lannelix.tangqu.table.modle.Status status) {
		addDataBMI = new StatusDataBMI();
		addDataBMI.setStatusesId(status.getStatusId());
		addDataBMI.setStatusType(Constants.STATUS_TYPE_BMI);
		try {
			detailBMI = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailBMI.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		addDataBMI.setDetailBMI(detailBMI);
		addDataBMI.setHeaderName(status.getNickName());
		addDataBMI.setHeaderImgUrl(status.getHeadImg());
		addDataBMI.setUserId(status.getUserId());
		// 获得评论信息
		addDataBMI.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		// 获得赞信息
		supportBmi = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportBmi: " + supportBmi.size());
		addDataBMI.setSupportList(supportBmi);
		addDataBMI.setHasSupport(getHasSupport(supportBmi));
		addDataBMI.setAddTime(status.getAddTime());
		addDataBMI.setTimeShow(getTimeShow(detailBMI.getAddTime()));
		return addDataBMI;
	}

	List<LikeStatus> supportBmi;

	private StatusDataMedicine getDataMedicine(
			com.lannelix.tangqu.table.modle.Status status) {
		addDataMedicine = new StatusDataMedicine();
		addDataMedicine.setStatusesId(status.getStatusId());
		addDataMedicine.setStatusType(Constants.STATUS_TYPE_MEDICINE);
		try {
			detailMedicine = JsonMapper.parseJsonObject(status
					.getStatusDetail().toString(), DetailMedicine.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		addDataMedicine.setDetailMedicine(detailMedicine);
		addDataMedicine.setHeaderName(status.getNickName());
		addDataMedicine.setUserId(status.getUserId());
		addDataMedicine.setHeaderImgUrl(status.getHeadImg());
		// 获得评论信息
		addDataMedicine.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		// 获得赞信息
		supportMedicine = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportMedicine: " + supportMedicine.size());
		addDataMedicine.setSupportList(supportMedicine);
		addDataMedicine.setHasSupport(getHasSupport(supportMedicine));
		addDataMedicine.setAddTime(status.getAddTime());
		addDataMedicine.setTimeShow(getTimeShow(detailMedicine.getAddTime()));
		// 附图片
		addDataMedicine.setPhotoGridAdapter(new ItemGridAdapter(getActivity(),
				addDataMedicine.getDetailMedicine().getPictureList()));
		return addDataMedicine;
	}

	List<LikeStatus> supportMedicine;

	private StatusDataSports getDataSports(
			com.lannelix.tangqu.table.modle.Status status) {
		addDataSports = new StatusDataSports();
		addDataSports.setStatusesId(status.getStatusId());
		addDataSports.setStatusType(Constants.STATUS_TYPE_SPORTS);
		try {
			detailSports = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailSports.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		addDataSports.setDetailSports(detailSports);
		addDataSports.setHeaderName(status.getNickName());
		addDataSports.setHeaderImgUrl(status.getHeadImg());
		addDataSports.setUserId(status.getUserId());
		// 获得评论信息
		addDataSports.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		// 获得赞信息
		supportSports = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportSports: " + supportSports.size());
		addDataSports.setSupportList(supportSports);
		addDataSports.setHasSupport(getHasSupport(supportSports));
		addDataSports.setAddTime(status.getAddTime());
		addDataSports.setTimeShow(getTimeShow(detailSports.getAddTime()));
		return addDataSports;
	}

	List<LikeStatus> supportSports;

	private StatusDataSugar getDataSugar(com.lannelix.tangqu.table.modle.Status status) {
		addDataSugar = new StatusDataSugar();
		addDataSugar.setStatusesId(status.getStatusId());
		addDataSugar.setStatusType(Constants.STATUS_TYPE_SUGAR);
		try {
			detailSugar = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailSugar.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		addDataSugar.setDetailSugar(detailSugar);
		addDataSugar.setHeaderName(status.getNickName());
		addDataSugar.setHeaderImgUrl(status.getHeadImg());
		addDataSugar.setUserId(status.getUserId());
		// 获得评论信息
		addDataSugar.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		// 获得赞信息
		supportSugar = HomeStatusLogic.getInstance()
				.getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportSugar: " + supportSugar.size());
		addDataSugar.setSupportList(supportSugar);
		addDataSugar.setHasSupport(getHasSupport(supportSugar));
		addDataSugar.setAddTime(status.getAddTime());
		addDataSugar.setTimeShow(getTimeShow(detailSugar.getAddTime()));
		// 附图片
		addDataSugar.setPhotoGridAdapter(new ItemGridAdapter(getActivity(),
				addDataSugar.getDetailSugar().getPictureList()));
		return addDataSugar;
	}

	private final TimeShow getTimeShow(long addTime) {
		return TimeHandle.format(addTime);
	}

	List<LikeStatus> supportSugar;

	/**
	 * True when the signed-in user's id appears among the likes; an empty list gives false. With
	 * likes from users 4 and 9 and the signed-in user 9, the result is true.
	 */
	private boolean getHasSupport(List<LikeStatus> supportList) {
		for (LikeStatus l : supportList) {
			if (l.getUserId() == UserLogic.getInstance().getUserInfo()
					.getUserId()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Unlike getHeaderName, this compares usernames directly with the uid string. For the own uid
	 * it returns the account avatar, and for an unknown friend it returns null.
	 */
	private String getHeaderImgUrl(int uid) {
		if (uid != UserLogic.getInstance().getUserInfo().getUserId()) {
			List<FriendInfo> friends = FriendLogic.getInstance().getFriends();
			for (FriendInfo friendInfo : friends) {
				if (friendInfo.getUsername().equals(String.valueOf(uid))) {
					return friendInfo.getAvatarUrl();
				}
			}
			return null;
		} else {
			return UserLogic.getInstance().getUserInfo().getAvatar();
		}
	}

	/**
	 * Starts the local-only load of older statuses carried out by GetHomeAutoStausTask.
	 */
	private void onLoadMore() {
		new GetHomeAutoStausTask().execute();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Returning from the notification list hides the banner whatever the result code, since
		// those notifications have now been seen.
		case REQUEST_CODE_READ_NEW_MSG:
			rlNotification.setVisibility(View.GONE);
			rlNotification.setTag(TAG_NOTICE_HIDE);
			break;
		case REQUEST_CODE_STATUS_DETAIL:
			// Reloads from page 1 whatever the result code, since the status may have been changed
			// in the detail screen.
			initDataComeinFirst();
			break;
		default:
			break;
		}
	}

	/**
	 * Server-supplied cursor sent with each page request; it is reset to 0 for a fresh load and
	 * replaced with the value from each response.
	 */
	private int big = 0;

	private class GetHomeRefreshStausTask extends
			AsyncTask<GetStatusResult, Void, LinkedList<StatusData>> {
		@Override
		protected LinkedList<StatusData> doInBackground(
				GetStatusResult... params) {
			// Work here runs on a background thread but writes activity fields (big, statusList)
			// that the main thread also reads.
			UniApplication.getInstance().setFriendList(
					FriendLogic.getInstance().getFriends());
			// 只在第一页时保存刷新时间
			if (curPage == 1) {
				saveFlushTime(params[0].getLastFlushTime());
			}
			big = params[0].getBig();
			// Persistence comes before pruning and conversion, because the builders read comments
			// and likes back through HomeStatusLogic.
			HomeStatusLogic.getInstance().insertAndUpdateStatusDatas(params[0]);
			updateComments(params[0].getComments(), params[0].getStatus());
			updateLikes(params[0].getLikeStatus(), params[0].getStatus());
			// statusList is a shared scratch list. It is cleared and refilled here, and a copy
			// holding only the current page is handed to onPostExecute.
			statusList.clear();
			com.lannelix.tangqu.table.modle.Status[] status = params[0]
					.getStatus();
			for (com.lannelix.tangqu.table.modle.Status statusItem : status) {
				addData(statusItem);
			}
			return new LinkedList<StatusData>(statusList);
		}

		@Override
		protected void onPostExecute(LinkedList<StatusData> result) {
			super.onPostExecute(result);
			updateNotifyView();
			// An empty first page still replaces the adapter content, which clears the list. An
			// empty later page instead steps curPage back and reports that there is no more data.
			if (0 == result.size()) {
				if (curPage == 1) {
					mStatusAdapter.refreshPost(result, curPage);
					mStatusAdapter.notifyDataSetChanged();
				} else {
					curPage--;
					Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				mStatusAdapter.refreshPost(result, curPage);
				mStatusAdapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
			// The empty view follows the adapter's total count, not this page, so an empty later
			// page never shows it.
			showEmpty(mStatusAdapter.getCount() > 0 ? false : true);
		}
	}

	/**
	 * For each status in the response, local comments are deleted when the response carries no
	 * comment for it. Statuses 7 and 9 with comments only for 7 clear the stored comments of 9. A
	 * null or empty comments array clears them for every status in the response.
	 */
	private void updateComments(Comment[] comments,
			com.lannelix.tangqu.table.modle.Status[] status) {
		for (int i = 0; i < status.length; i++) {
			int statusId = status[i].getStatusId();
			if (!isContainsComments(statusId, comments)) {
				DbStore.getInstance().getCommentTable()
						.deleteComment(statusId);
			}
		}
	}

	/**
	 * Same pruning as updateComments, applied to the like table.
	 */
	private void updateLikes(LikeStatus[] likeStatus,
			com.lannelix.tangqu.table.modle.Status[] status) {
		for (int i = 0; i < status.length; i++) {
			int statusId = status[i].getStatusId();
			if (!isContainsLikeStatus(statusId, likeStatus)) {
				DbStore.getInstance().getLikeTable().deleteLike(statusId);
			}
		}
	}

	/**
	 * Linear scan; null or empty input gives false, which makes updateLikes delete.
	 */
	private static boolean isContainsLikeStatus(int statusId,
			LikeStatus[] likeStatus) {
		if (null != likeStatus && likeStatus.length > 0) {
			for (int j = 0; j < likeStatus.length; j++) {
				if (statusId == likeStatus[j].getStatusId()) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isContainsComments(int statusId, Comment[] comments) {
		if (null != comments && comments.length > 0) {
			for (int j = 0; j < comments.length; j++) {
				if (statusId == comments[j].getStatusId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds older items from the local store instead of the server, starting from the addTime of
	 * the last item in the adapter, or 0 when the adapter is empty, and appends them.
	 */
	private class GetHomeAutoStausTask extends
			AsyncTask<Void, Void, LinkedList<StatusData>> {

		@Override
		protected LinkedList<StatusData> doInBackground(Void... params) {
			if (friendList == null) {
				friendList = FriendLogic.getInstance().getFriends();
			}
			long sinceTime = 0;
			int size = mStatusAdapter.getListStatusDatas().size();
			FCLog.d(this, "size:" + size);
			if (size != 0) {
				sinceTime = mStatusAdapter.getListStatusDatas().getLast()
						.getAddTime();
			}
			List<com.lannelix.tangqu.table.modle.Status> autoLoadStatus = HomeStatusLogic
					.getInstance().getHomeStatusOldFriend(sinceTime, uid);
			statusList.clear();
			for (com.lannelix.tangqu.table.modle.Status status : autoLoadStatus) {
				addData(status);
			}
			// The shared list itself is returned, not a copy, and onPostExecute appends that same
			// list.
			return statusList;
		}

		@Override
		protected void onPostExecute(LinkedList<StatusData> result) {
			super.onPostExecute(result);
			mStatusAdapter.addPost(statusList);
			mStatusAdapter.notifyDataSetChanged();
			showEmpty(mStatusAdapter.getCount() > 0 ? false : true);
		}
	}

	/**
	 * 更新通知提示
	 */
	private void updateNotifyView() {
		listTipsStatusItems = HomeStatusLogic.getInstance()
				.getListStatusTipsItems();
		int tipsSize = listTipsStatusItems.size();
		if (listTipsStatusItems.size() > 0) {
			rlNotification.setVisibility(UserLogic.getInstance()
					.getNotifySetting() ? View.VISIBLE : View.GONE);
			tvTips.setText(tipsSize + "条新消息");
			SingletonFactory
					.getInstance()
					.getImageLoader()
					.setDefaultDrawable(R.drawable.avatar_holder)
					.get(getHeaderImgUrl(listTipsStatusItems.get(0).getUserId()),
							imgAvatarTips);
			// Marked as shown even when the setting keeps it hidden, so onResume can reveal it
			// later if the setting changes.
			rlNotification.setTag(TAG_NOTICE_SHOW);
		} else {
			rlNotification.setVisibility(View.GONE);
			rlNotification.setTag(TAG_NOTICE_HIDE);
		}
	}

	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		return super.onCreateBroadcastConfig().addConfig(FCBroadcastConst.STATUS_SUCCESS, this)
				.addConfig(FCBroadcastConst.EM_CMD, this)
				.addConfig(FCBroadcastConst.DIALOG_BUTTON_CLICKED, this);
	}

	@Override
	public void onBroadcast(Intent intent) {
		super.onBroadcast(intent);
		if (intent.getAction().equals(FCBroadcastConst.STATUS_SUCCESS)) {
			initDataComeinFirst();
		}
		if (intent.getAction().equals(FCBroadcastConst.DIALOG_BUTTON_CLICKED)) {
			DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(
					intent);
			// Confirmation from the delete dialog opened by onCommentDelete; it deletes using the
			// statusPos and commentPos stored then.
			if (dialogIntent.match(getActivity(), DoOrNotDialog.class)) {
				Log.e("NickyTag", "--------------->DoOrNotDialog.click.");
				mStatusAdapter.getCommentsAdapter(statusPos).handleDelete(
						commentPos);
			}
		} else if (intent.getAction().equals(FCBroadcastConst.EM_CMD)) {
			// Only command types 3 and 5 are acted on: all statuses of the sender are removed
			// locally and the feed is reloaded. Integer.parseInt throws if em_cmd_from is not a
			// decimal integer.
			int cmdType = intent.getIntExtra("em_cmd_type", 0);
			String cmdFrom = intent.getStringExtra("em_cmd_from");
			if (cmdType == 3 || cmdType == 5) {
				HomeStatusLogic.getInstance().delStatusByUserId(
						Integer.parseInt(cmdFrom));
				initDataComeinFirst();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Tells other screens to refresh their home feeds before this one is torn down.
		if (null != mContextDelegate) {
			mContextDelegate.sendLocalBroadcast(new BroadcastIntent(
					FCBroadcastConst.REFRESH_HOME_STATUS));
		}
		super.onDestroy();
	}

	private void initPopWindow() {
		View popupView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_popupwindow, null);
		TextView tvJubao = (TextView) popupView.findViewById(R.id.tv_jubao);
		tvJubao.setOnClickListener(this);
		TextView tvCopy = (TextView) popupView.findViewById(R.id.tv_copy);
		tvCopy.setOnClickListener(this);
		// Focusable, with a fixed height of 50 dip that the long-click handler subtracts to sit
		// the popup above the touch point. A background drawable is set together with
		// outside-touchable so a tap outside dismisses it.
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				UIUtils.dip2pix(50), true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_jubao:
			// Reports the status at location, passing its id as a string together with the
			// constant 1.
			UIHelper.toJuBao(
					getActivity(),
					""
							+ mStatusAdapter.getListStatusDatas().get(location)
									.getStatusesId(), 1);
			mPopupWindow.dismiss();
			break;
		case R.id.tv_copy:
			copy2Clipboard();
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the remark of the long-pressed status, or a service item's message. Types without a
	 * case here (GHb, case) leave the text empty, and blank text only produces the "nothing to
	 * copy" toast.
	 */
	private void copy2Clipboard() {
		String str = "";
		int statusType = mStatusAdapter.getListStatusDatas().get(location)
				.getStatusType();
		switch (statusType) {
		case Constants.STATUS_TYPE_PHOTO:
			str = ((StatusDataPhoto) mStatusAdapter.getListStatusDatas().get(
					location)).getDetailPhoto().getRemark();
			break;
		case Constants.STATUS_TYPE_MEDICINE:
			str = ((StatusDataMedicine) mStatusAdapter.getListStatusDatas().get(
					location)).getDetailMedicine().getRemark();
			break;
		case Constants.STATUS_TYPE_SUGAR:
			str = ((StatusDataSugar) mStatusAdapter.getListStatusDatas().get(
					location)).getDetailSugar().getRemark();
			break;
		case Constants.STATUS_TYPE_SPORTS:
			str = ((StatusDataSports) mStatusAdapter.getListStatusDatas().get(
					location)).getDetailSports().getRemark();
			break;
		case Constants.STATUS_TYPE_BMI:
			str = ((StatusDataBMI) mStatusAdapter.getListStatusDatas().get(
					location)).getDetailBMI().getRemark();
			break;
		case Constants.STATUS_TYPE_PRESSED:
			str = ((StatusDataPressed) mStatusAdapter.getListStatusDatas().get(
					location)).getDetailPressed().getRemark();
			break;
		case Constants.STATUS_TYPE_SERVICE:
			str = ((StatusDataService) mStatusAdapter.getListStatusDatas().get(
					location)).getDetailMsg();
			break;
		}
		if (str.trim().equals("")) {
			UIUtils.toast(R.string.no_copy_content);
			return;
		}
		// Before Honeycomb only the text-based android.text.ClipboardManager exists; later
		// versions use ClipData with a plain-text clip.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(str);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Copied Text", str);
			clipboard.setPrimaryClip(clip);
		}
		UIUtils.toast(R.string.already_copy);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Records the Y of every touch before it is dispatched, so the long-click handler can
		// place the popup at the finger.
		startY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_home_pager;
	}

	@Override
	public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
		// Any size change of the layout while it is visible collapses the comment input.
		if (mHeightChangedLinearLayout.getVisibility() == View.VISIBLE) {
			mHandler.sendEmptyMessage(MSG_COLLAPSE);
		}
	}

	private static final int SOFT_KEY_BOARD_MIN_HEIGHT = 400;

	@Override
	public void onCommentClick(int position) {
		// 点击评论
		handleMsgFlag = Constants.FLAG_HOME_COMMENT;
		statusPos = position;
		InputUtils.popupInputMethodWindow(this, false);
		mHandler.sendEmptyMessage(MSG_EXPANSIOIN);
	}

	@Override
	public void onCommentReply(int statusPos, int commentPos) {
		// 点击回复
		handleMsgFlag = Constants.FLAG_HOME_REPLY;
		this.statusPos = statusPos;
		this.commentPos = commentPos;
		InputUtils.popupInputMethodWindow(this, false);
		mHandler.sendEmptyMessage(MSG_EXPANSIOIN);
	}

	@Override
	public void onStatusDelete(int position) {
	}

	@Override
	public void onCommentDelete(int statusPos, int commentPos) {
		// Positions are stored first because the deletion happens only later, when the dialog's
		// confirmation broadcast arrives.
		this.statusPos = statusPos;
		this.commentPos = commentPos;
		mContextDelegate.showDialog(
				DoOrNotDialog.class,
				DoOrNotDialog.newBundle("是否删除这条评论?", "删除", 0));
	}

	@Override
	public void onCommentClear(int position) {
	}

	@Override
	public void onCommentRefresh(int position) {
	}
}
