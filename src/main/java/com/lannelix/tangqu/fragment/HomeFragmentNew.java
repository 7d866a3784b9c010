/*
 * Shows the signed-in user's home feed of status posts in a pull-to-refresh list, loaded page by
 * page from the server. Each response is handled off the main thread by GetHomeRefreshStausTask.
 * That task stores the statuses through HomeStatusLogic, prunes local comments and likes, and
 * turns each Status into a typed StatusData item, which onPostExecute hands to
 * StatusAdapter.refreshPost. curPage and big carry paging state between the request, the error
 * listener and the task; curPage is rolled back when a page fails or comes back empty. A filter
 * popup narrows the adapter by type and by a date range picked in dialogs whose results arrive as
 * broadcasts. A long-press popup reports or copies the pressed item.
 */
package com.lannelix.tangqu.fragment;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.interfaces.Refreshable;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.android.common.util.TimeHandle;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.UniRuntime;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.activity.FXBGWebviewActivity;
import com.lannelix.tangqu.activity.ReadNotificationActivity;
import com.lannelix.tangqu.adapter.ItemGridAdapter;
import com.lannelix.tangqu.adapter.StatusAdapter;
import com.lannelix.tangqu.broadcast.EMCmdIntent;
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
import com.lannelix.tangqu.fragment.dialog.ChooseDataDialog;
import com.lannelix.tangqu.fragment.dialog.ChooseTimeDialog;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.HomeStatusLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.GetStatusNewApi;
import com.lannelix.tangqu.network.result.GetStatusResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.Status;
import com.lannelix.tangqu.table.modle.StatusTipsItem;
import com.lannelix.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.FilterPopupWindow;
import com.lannelix.tangqu.widget.FilterPopupWindow.OnFiltedListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements OnClickListener for the two long-press popup buttons and Refreshable so refresh() can
 * be triggered from outside; most screen state lives in the fields below and is shared by the
 * request callbacks and the background task.
 */
public class HomeFragmentNew extends BaseFragment implements OnClickListener,Refreshable{
	/**
	 * One-based page number of the last page requested. Pull-up increments it before the request;
	 * the error listener and an empty later page decrement it, so the next pull-up asks for the
	 * same page again.
	 */
	private int curPage = 1;

	/**
	 * Dialog ids sent to ChooseTimeDialog through ChooseDataDialog.newBundle and read back from
	 * the "dialogId" argument in onBroadcast to tell a start-date pick from an end-date pick.
	 */
	private static final int dialog_id_begin_time = 50;
	private static final int dialog_id_end_time = 51;
	
	/**
	 * Long-press popup holding the report and copy buttons; built in initPopWindow and shown from
	 * the list's long-click listener.
	 */
	private PopupWindow mPopupWindow;
	private View view;
	/**
	 * Index of the long-pressed item in the adapter's filtered list, computed as list position
	 * minus 2 (position 2 gives index 0); read by onClick and copy2Clipboard.
	 */
	private int location;

	/**
	 * Used as the request tag passed to RequestManager.call for every status request.
	 */
	private final String TAG = "HomeFragmentNew get status data";
	private PullToRefreshListView listView;
	/**
	 * 完整布局父层
	 */
	public LinearLayout fulllayout;
	/**
	 * 输入法控制
	 */
	private View inputView;

	/**
	 * Request code for the notification screen; onActivityResult hides the notification row when
	 * this code comes back.
	 */
	private static final int request_code_for_notice = 0;

	/**
	 * Vertical screen coordinate used to place the long-press popup so that its bottom edge sits
	 * at this point.
	 */
	public static float startY;
	public static boolean isInit = false;
	
	private StatusAdapter mStatusAdapter;
	/**
	 * Scratch list for the page being converted; it is created in initPageView and cleared at the
	 * start of each conversion in the background task.
	 */
	private LinkedList<StatusData> statusList;
	
	/**
	 * Builder fields below are overwritten by each call to the matching getData method, so each
	 * holds only the most recently built item or parsed detail.
	 */
	private StatusDataSugar addDataSugar;
	private StatusDataPressed addDataPressed;
	private StatusDataSports addDataSports;
	private StatusDataMedicine addDataMedicine;
	private StatusDataBMI addDataBMI;
	private StatusDataPhoto addDataPhoto;
	private StatusDataService addDataService;
	private StatusDataGHb addDataGhb;
	private StatusDataCase addDataCase;
	private DetailSugar detailSugar;
	private DetailPhoto detailPhoto;
	private DetailPressed detailPressed;
	private DetailSports detailSports;
	private DetailMedicine detailMedicine;
	private DetailBMI detailBMI;
	private DetailGHb detailGHb;
	private DetailCase detailCase;

	/**
	 * Row announcing new notifications; its tag holds TAG_NOTICE_SHOW or TAG_NOTICE_HIDE so
	 * onResume knows whether there is anything to re-show.
	 */
	private RelativeLayout rlNotification;
	private static final int TAG_NOTICE_HIDE = 0;
	private static final int TAG_NOTICE_SHOW = 1;
	private CircleImageView imgAvatar;
	private TextView tvNickName;

	private CircleImageView imgAvatarTips;
	private TextView tvTips;

	
	/**
	 * Like lists last read for each status type; each is replaced whenever a status of that type
	 * is built.
	 */
	List<LikeStatus> supportSugar;
	List<LikeStatus> supportPressed;
	List<LikeStatus> supportSports;
	List<LikeStatus> supportMedicine;
	List<LikeStatus> supportBmi;
	List<LikeStatus> supportPhoto;
	List<LikeStatus> supportGHb;
	List<LikeStatus> supportCase;
	private ImageView ivFilter;
	private View llContainer;
	private FilterPopupWindow filterPopup;
	/**
	 * Value taken from the last response's getBig() and sent back with the next request; reset to
	 * 0 whenever the first page is reloaded.
	 */
	private int big = 0;
	/**
	 * True while filter mode is on; toggled by the filter icon and cleared by filterPopupDismiss.
	 */
	private boolean isFilter = false;
	private TextView tvBottom;
	/**
	 * Notification tips read from HomeStatusLogic in updateNotifyView; its size drives the count
	 * text and its first entry the avatar.
	 */
	private List<StatusTipsItem> listTipsStatusItems;
	private View rlEmpty;
	private TextView tvEmpty;
	@Override
	protected View innerCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		// Inflated without attaching to the container because the framework attaches the returned
		// view; the view is kept so the init methods can find their children in it.
		view = paramLayoutInflater.inflate(R.layout.fragment_home,
				paramViewGroup, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters here: initPopWindow creates filterPopup and the date bounds used by the
		// filter icon, and initPostListView must create listView before initPageView adds the
		// header to it. refresh() runs last, once every view exists.
		super.onActivityCreated(savedInstanceState);
		initViews();
		initPopWindow();
		initPostListView();
		initPageView();
		refresh();
	}

	 
	
	/**
	 * Finds the top-level views and wires the filter icon. Tapping the full-screen layer hides the
	 * soft keyboard and then the layer itself.
	 */
	private void initViews() {
		fulllayout = (LinearLayout) view.findViewById(R.id.full_layout);
		fulllayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decor view is looked up once and reused on later taps.
				if (inputView == null) {
					inputView = getActivity().getWindow().peekDecorView();
				}
				InputUtils.hidePopuInputMethodWindow(getActivity(), inputView,
						true);
				fulllayout.setVisibility(View.GONE);
			}
		});
		llContainer = view.findViewById(R.id.home_layout_parent);
		ivFilter = (ImageView) view.findViewById(R.id.home_iv_filter);
		ivFilter.setOnClickListener(onClick);
		tvBottom = (TextView) view.findViewById(R.id.tv_bottom); 
	}

	/**
	 * Filter icon handler. When filter mode is on, it turns it off: it clears the adapter filter,
	 * closes the popup and resets both date bounds to today. Otherwise it turns filter mode on and
	 * shows the popup.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_iv_filter:
				if (isFilter) {
					ivFilter.setImageResource(R.drawable.iv_filter_open);
					mStatusAdapter.clearFilter();
					isFilter = false;
					filterPopup.dismiss();
					// Both date bounds are reset to today's date in yyyy-MM-dd form, so the next
					// date dialog opens on today.
					Calendar c = Calendar.getInstance();     
			        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			        curEndTime = curBeginTime = df.format(c.getTime());
					tvBottom.setVisibility(View.GONE); 
					// The empty view follows the filtered list after the filter is cleared, using
					// the default empty text.
					showEmpty(mStatusAdapter.getListStatusDatasFilted().size() <=0 ? true : false);
				} else {
					ivFilter.setImageResource(R.drawable.iv_filter_close);
					isFilter = true;
					// The filter popup is anchored to the bottom of the container, raised by 50dp.
					filterPopup.showAtLocation(llContainer, Gravity.BOTTOM, 0,
							UIUtils.dip2pix(50));
					tvBottom.setVisibility(View.VISIBLE); 
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Persists the server's last flush time; the background task calls this only for page 1, so
	 * later pages reuse the time stored by the first page.
	 */
	private void saveFlushTime(long flushTime){
		DataSource.getInstance().getPrefStore().saveLastFlushTime(flushTime);
	}
	
	/**
	 * Restarts paging: page 1 with big reset to 0 and the stored flush time. Used by pull-down,
	 * the data-changed broadcast and refresh().
	 */
	private void initDataComeinFirst(){
		curPage = 1;
		big = 0;
		getHomeStatusNew(DataSource.getInstance().getPrefStore().getLashFlushTime(), curPage, big, null);
	}
	
	/**
	 * Reloads the user's name and avatar each time the screen returns. The notification row is
	 * shown again only if its tag says tips were found, and then only when the user's notify
	 * setting is on.
	 */
	@Override
	public void onResume() {
		super.onResume();
		tvNickName.setText(UserLogic.getInstance().getNickName());
		SingletonFactory
				.getInstance()
				.getImageLoader()
				.setDefaultDrawable(R.drawable.avatar_holder)
				.get(UserLogic.getInstance().getAvatarUrl(), imgAvatar);
		// The tag is always an Integer because initPageView sets it before onResume can run, so
		// the unboxing cast does not fail.
		if (rlNotification != null
				&& (Integer) rlNotification.getTag() == TAG_NOTICE_SHOW) {
			rlNotification.setVisibility(UserLogic.getInstance().getNotifySetting() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Builds the list header (profile, notification row and empty view) and adds it as a
	 * non-selectable header; listView must already exist.
	 */
	private final void initPageView() {
		View pageView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_lv_header, null);
		statusList = new LinkedList<StatusData>();
		imgAvatar = (CircleImageView) pageView
				.findViewById(R.id.home_user_header_img);
		tvNickName = (TextView) pageView.findViewById(R.id.user_header_name);
		rlNotification = (RelativeLayout) pageView
				.findViewById(R.id.home_lv_rl_notification);
		// Starts as hidden so onResume does not show the row before any tips have been loaded.
		rlNotification.setTag(TAG_NOTICE_HIDE);
		rlEmpty =  pageView.findViewById(R.id.rl_empty);
		tvEmpty =  (TextView) pageView.findViewById(R.id.tv_empty);
		imgAvatarTips = (CircleImageView) pageView
				.findViewById(R.id.home_user_notification_header_img);
		tvTips = (TextView) pageView
				.findViewById(R.id.home_header_notification_count);
		rlNotification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent localIntent = new Intent(getApplicationContext(),
						ReadNotificationActivity.class);
				// Started for a result so that onActivityResult can hide the row once the
				// notification screen closes.
				startActivityForResult(localIntent, request_code_for_notice);
			}
		});
		pageView.findViewById(R.id.user_header_data_analysis).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FXBGWebviewActivity.class);
				// The analysis page receives the current user's id under "user_id".
				intent.putExtra("user_id", UserLogic.getInstance().getUserInfo().getUserId());
				startActivity(intent);
			}
		});
		listView.getRefreshableView().addHeaderView(pageView, null, false);

	}

	/**
	 * Sets up the feed list. Mode.BOTH enables both gestures: pull-down reloads page 1 and pull-up
	 * loads the next page.
	 */
	private final void initPostListView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.main_list_view);
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setVerticalScrollBarEnabled(true);
		listView.setMode(Mode.BOTH);
		mStatusAdapter = new StatusAdapter(getActivity());
		mStatusAdapter.setUseInWhere(Constants.STATUS_USE_IN_MAIN);
		listView.setAdapter(mStatusAdapter);
		listView.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {
			@SuppressWarnings("deprecation")
			public boolean onItemLongClick(AdapterView<?> paramAdapterView,
					 View view, int position, long id) {
				// Long-press positions are offset by 2 to index into the filtered list.
				location = position - 2;
				mPopupWindow.showAtLocation(llContainer, Gravity.TOP
						| Gravity.LEFT, view.getWidth()/3, (int) startY
						- mPopupWindow.getHeight());
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initDataComeinFirst();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is advanced before the request; if the request fails or returns
				// nothing, the error listener or onPostExecute steps it back.
				curPage++;
				getHomeStatusNew(DataSource.getInstance().getPrefStore().getLashFlushTime(), curPage, big, null);
			}
		});

	}
	/**
	 * A public no-argument constructor lets the framework recreate the fragment.
	 */
	public HomeFragmentNew() {}
	
	/**
	 * onStop adds nothing beyond the base class.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Queues a GetStatusNewApi request tagged with TAG; successes go to statusListListener and
	 * failures to errorListener.
	 */
	@SuppressWarnings("rawtypes")
	private void getHomeStatusNew(long flushTime, int page, int big, FCActivity activity) {
		RequestManager.getInstance().call(
				new GetStatusNewApi(flushTime, page, big, 0, statusListListener,
						errorListener, activity), TAG);
	}

	/**
	 * Shows or hides the empty view, restoring the default empty text with a 35dp wink icon on its
	 * left. The filter paths instead show a date-range message without the icon.
	 */
	private void showEmpty(boolean isShow){
		if(rlEmpty != null){
			rlEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
			tvEmpty.setText("这个家伙很懒，什么都没留下");
			Drawable winkDraw = getResources().getDrawable(R.drawable.wink);
			winkDraw.setBounds(0, 0,UIUtils.dip2pix(35), UIUtils.dip2pix(35));
			tvEmpty.setCompoundDrawables(winkDraw, null, null, null);
		}
	}
	/**
	 * Each response starts a new conversion task, because an AsyncTask instance can be executed
	 * only once.
	 */
	private Listener<GetStatusResult> statusListListener = new Listener<GetStatusResult>() {
		@Override
		public void onResponse(GetStatusResult response) {
			new GetHomeRefreshStausTask().execute(response);
		}
	};

	/**
	 * Logs the failure and shows a toast. It steps curPage back (never below 1) so the next
	 * pull-up retries the same page, and it ends the refresh animation.
	 */
	private ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			Log.i("jun_tag", "jun_tag   statusListListener  VolleyError: "
					+ error.toString());
			Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
			if (curPage > 1) {
				curPage--;
			}
			listView.onRefreshComplete();
		}
	};

	/**
	 * Scans the like list for an entry whose user id equals the signed-in user's id and stops at
	 * the first match; an empty list gives false.
	 */
	private boolean getHasSupport(List<LikeStatus> supportSports) {
		boolean hasSupport = false;
		for(LikeStatus likeStatus : supportSports){
			if(likeStatus.getUserId() == UserLogic.getInstance().getUserInfo().getUserId()){
				hasSupport = true;
				break;
			}
		}
		return hasSupport;
	}
	
	/**
	 * Maps the server's type string to a builder: "food" and "other" both become photo items. Any
	 * other string adds nothing. A builder may return null and that null is still added; the task
	 * strips nulls afterwards.
	 */
	private void addData(Status status) {
		if (status.getStatusType().equals("xuetang")) {
			statusList.add(getDataSugar(status));
		} else if (status.getStatusType().equals("sport")) {
			statusList.add(getDataSports(status));
		} else if (status.getStatusType().equals("medicine")) {
			statusList.add(getDataMedicine(status));
		} else if (status.getStatusType().equals("food")
				|| status.getStatusType().equals("other")) {
			statusList.add(getDatapPhoto(status));
		} else if (status.getStatusType().equals("service")) {
			statusList.add(getDataService(status));
		} 
	}

	/**
	 * Builds a blood-pressure item. It parses the status detail JSON into DetailPressed, attaches
	 * the comments and likes stored for the status id, and sets hasSupport from the likes. The
	 * display time comes from the parsed detail's add time, while addTime is taken from the
	 * status.
	 */
	@SuppressWarnings("unused")
	private StatusDataPressed getDatapPressed(Status status) {
		addDataPressed  = new StatusDataPressed();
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
		addDataPressed.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		supportPressed = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataPressed.setSupportList(supportPressed);
		addDataPressed.setHasSupport(getHasSupport(supportPressed));
		addDataPressed.setAddTime(status.getAddTime());
		addDataPressed.setTimeShow(getTimeShow(detailPressed.getAddTime()));
		return addDataPressed;
	}

	/**
	 * Builds a photo item the same way, but returns null when the parsed detail is null. It also
	 * gives the item a grid adapter over the detail's picture list.
	 */
	@SuppressWarnings("unused")
	private StatusDataPhoto getDatapPhoto(Status status) {
		addDataPhoto  = new StatusDataPhoto();
		addDataPhoto.setStatusesId(status.getStatusId());
		addDataPhoto.setStatusType(Constants.STATUS_TYPE_PHOTO);
		try {
			detailPhoto = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailPhoto.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailPhoto == null) {
			return null;
		}
		addDataPhoto.setDetailPhoto(detailPhoto);
		addDataPhoto.setHeaderName(status.getNickName());
		addDataPhoto.setHeaderImgUrl(status.getHeadImg());
		addDataPhoto.setUserId(status.getUserId());
		addDataPhoto.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		supportPhoto = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataPhoto.setSupportList(supportPhoto);
		addDataPhoto.setHasSupport(getHasSupport(supportPhoto));
		addDataPhoto.setAddTime(status.getAddTime());
		addDataPhoto.setTimeShow(getTimeShow(detailPhoto.getAddTime()));
		addDataPhoto.setPhotoGridAdapter(new ItemGridAdapter(getActivity(),
				addDataPhoto.getDetailPhoto().getPictureList()));
		return addDataPhoto;
	}

	/**
	 * Builds a service item without JSON parsing: the raw status detail becomes the message, and
	 * both the add time and the display time come from the status itself.
	 */
	@SuppressWarnings("unused")
	private StatusDataService getDataService(Status status) {
		addDataService  = new StatusDataService();
		addDataService.setStatusesId(status.getStatusId());
		addDataService.setStatusType(Constants.STATUS_TYPE_SERVICE);
		addDataService.setDetailMsg(status.getStatusDetail());
		addDataService.setAddTime(status.getAddTime());
		addDataService.setTimeShow(getTimeShow(addDataService.getAddTime()));
		return addDataService;
	}

	
	/**
	 * Builds a GHb item from the parsed DetailGHb; a JsonException here is caught and ignored
	 * without logging.
	 */
	@SuppressWarnings("unused")
	private StatusDataGHb getDataGHb(Status status) {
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
		addDataGhb.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportGHb = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataGhb.setSupportList(supportGHb);
		addDataGhb.setHasSupport(getHasSupport(supportGHb));
		addDataGhb.setAddTime(status.getAddTime());
		addDataGhb.setTimeShow(getTimeShow(detailGHb.getAddTime()));
		return addDataGhb;
	}
	
	//病例夹
	private StatusDataCase getDataCase(Status status) {
		// Builds a case item from the parsed DetailCase, including a picture grid adapter over its
		// picture list.
		addDataCase = new StatusDataCase();
		addDataCase.setStatusesId(status.getStatusId());
		addDataCase.setStatusType(Constants.STATUS_TYPE_CASE);
		try {
			detailCase = JsonMapper.parseJsonObject(status.getStatusDetail().toString(), DetailCase.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		addDataCase.setDetailCase(detailCase);
		addDataCase.setHeaderName(status.getNickName());
		addDataCase.setHeaderImgUrl(status.getHeadImg());
		addDataCase.setUserId(status.getUserId());
		addDataCase.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportCase = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataCase.setSupportList(supportCase);
		addDataCase.setHasSupport(getHasSupport(supportCase));
		addDataCase.setAddTime(status.getAddTime());
		addDataCase.setTimeShow(getTimeShow(detailCase.getAddTime()));
		addDataCase.setPhotoGridAdapter(new ItemGridAdapter(getActivity(),
				addDataCase.getDetailCase().getPictureList()));
		return addDataCase;
	}
	
	/**
	 * Builds a BMI item from the parsed DetailBMI, with comments and likes looked up by status id.
	 */
	@SuppressWarnings("unused")
	private StatusDataBMI getDataBMI(Status status) {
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
		addDataBMI.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportBmi = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataBMI.setSupportList(supportBmi);
		addDataBMI.setHasSupport(getHasSupport(supportBmi));
		addDataBMI.setAddTime(status.getAddTime());
		addDataBMI.setTimeShow(getTimeShow(detailBMI.getAddTime()));
		return addDataBMI;
	}

	/**
	 * Builds a medicine item; it returns null when the parsed detail is null and otherwise adds a
	 * picture grid adapter.
	 */
	@SuppressWarnings("unused")
	private StatusDataMedicine getDataMedicine(Status status) {
		addDataMedicine = new StatusDataMedicine();
		addDataMedicine.setStatusesId(status.getStatusId());
		addDataMedicine.setStatusType(Constants.STATUS_TYPE_MEDICINE);
		try {
			detailMedicine = JsonMapper.parseJsonObject(status
					.getStatusDetail().toString(), DetailMedicine.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailMedicine == null) {
			return null;
		}
		addDataMedicine.setDetailMedicine(detailMedicine);
		addDataMedicine.setHeaderName(status.getNickName());
		addDataMedicine.setUserId(status.getUserId());
		addDataMedicine.setHeaderImgUrl(status.getHeadImg());
		addDataMedicine.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		supportMedicine = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataMedicine.setSupportList(supportMedicine);
		addDataMedicine.setHasSupport(getHasSupport(supportMedicine));
		addDataMedicine.setAddTime(status.getAddTime());
		addDataMedicine.setTimeShow(getTimeShow(detailMedicine.getAddTime()));								 
		addDataMedicine.setPhotoGridAdapter(new ItemGridAdapter(
				getActivity(), addDataMedicine.getDetailMedicine()
						.getPictureList()));
		return addDataMedicine;
	}

	/**
	 * Builds a sports item; it returns null when the parsed detail is null and has no picture
	 * grid.
	 */
	@SuppressWarnings("unused")
	private StatusDataSports getDataSports(Status status) {
		addDataSports = new StatusDataSports();
		addDataSports.setStatusesId(status.getStatusId());
		addDataSports.setStatusType(Constants.STATUS_TYPE_SPORTS);
		try {
			detailSports = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailSports.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailSports == null) {
			return null;
		}
		addDataSports.setDetailSports(detailSports);
		addDataSports.setHeaderName(status.getNickName());
		addDataSports.setHeaderImgUrl(status.getHeadImg());
		addDataSports.setUserId(status.getUserId());
		addDataSports.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		supportSports = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataSports.setSupportList(supportSports);
		addDataSports.setHasSupport(getHasSupport(supportSports));
		addDataSports.setAddTime(status.getAddTime());
		addDataSports.setTimeShow(getTimeShow(detailSports.getAddTime()));
		return addDataSports;
	}

	/**
	 * Builds a blood-sugar item; it returns null when the parsed detail is null and otherwise adds
	 * a picture grid adapter.
	 */
	@SuppressWarnings("unused")
	private StatusDataSugar getDataSugar(Status status) {
		addDataSugar = new StatusDataSugar();
		addDataSugar.setStatusesId(status.getStatusId());
		addDataSugar.setStatusType(Constants.STATUS_TYPE_SUGAR);
		try {
			detailSugar = JsonMapper.parseJsonObject(status.getStatusDetail()
					.toString(), DetailSugar.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailSugar == null) {
			return null;
		}
		addDataSugar.setDetailSugar(detailSugar);
		addDataSugar.setHeaderName(status.getNickName());
		addDataSugar.setHeaderImgUrl(status.getHeadImg());
		addDataSugar.setUserId(status.getUserId());
		addDataSugar.setCommentsList(HomeStatusLogic.getInstance()
				.getListComment(status.getStatusId()));
		supportSugar = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataSugar.setSupportList(supportSugar);
		addDataSugar.setHasSupport(getHasSupport(supportSugar));
		addDataSugar.setAddTime(status.getAddTime());
		addDataSugar.setTimeShow(getTimeShow(detailSugar.getAddTime()));
		addDataSugar.setPhotoGridAdapter(new ItemGridAdapter(getActivity(),
				addDataSugar.getDetailSugar().getPictureList()));
		return addDataSugar;
	}

	/**
	 * Converts an add time into its display form through TimeHandle.format; used both when
	 * building items and when refreshing time labels.
	 */
	private final TimeShow getTimeShow(long addTime) {
		return TimeHandle.format(addTime);
	}

	/**
	 * Resolves an avatar URL for a user id. The signed-in user gets their own avatar. Anyone else
	 * is looked up in the friend list by matching the username to the id as text (uid 42 matches
	 * username "42"). The result is null when no friend matches.
	 */
	@SuppressWarnings("unused")
	private String getHeaderImgUrl(int uid) {		
		String avatar = null;
		if(uid != UserLogic.getInstance().getUserInfo().getUserId()){
			List<FriendInfo> friendList = FriendLogic.getInstance().getFriends();
		    for (FriendInfo friendInfo : friendList) {
		    	if(friendInfo.getUsername().equals(String.valueOf(uid))){
		    		avatar = friendInfo.getAvatarUrl();
		    		break;
		    	}
		    }
		}else{
			avatar = UserLogic.getInstance().getUserInfo().getAvatar();
		}
		return avatar;
	}

	/**
	 * Any result from the notification screen, whatever its result code, hides the notification
	 * row and marks it hidden.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case request_code_for_notice:
			rlNotification.setVisibility(View.GONE);
			rlNotification.setTag(TAG_NOTICE_HIDE);
			break;
		default:
			break;
		}
	}

	public StatusAdapter getHomeAdapter() {
		return this.mStatusAdapter;
	}
	/**
	 * Subscribes to the five broadcast actions handled in onBroadcast.
	 */
	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		return super.onCreateBroadcastConfig().addConfig("status.success", this)
		        .addConfig("refresh.home.status", this)
		        .addConfig("com.tangqu.em.cmd", this)
		        .addConfig("DIALOG_BUTTON_CLICKED", this)
		        .addConfig("notify.home.data.changed", this);
	}

	@Override
	public void onBroadcast(Intent paramIntent) {
		super.onBroadcast(paramIntent);
		// "status.success" is received but triggers nothing here.
		if (paramIntent.getAction().equals("status.success")) {
		} else if (paramIntent.getAction().equals("refresh.home.status")) {
			refresh();
		}else if(paramIntent.getAction().equals("notify.home.data.changed")){
			initDataComeinFirst();
		}else if (paramIntent.getAction().equals("com.tangqu.em.cmd")) {
		    int cmdType = paramIntent.getIntExtra(EMCmdIntent.EM_CMD_TYPE, 0);
		    String cmdFrom = paramIntent.getStringExtra(EMCmdIntent.EM_CMD_FROM);
		    // For command types 3 and 5, the sender's statuses are deleted locally and the feed
		    // reloads. The sender extra must parse as an int, or parseInt throws
		    // NumberFormatException.
		    if (cmdType == 3 || cmdType == 5) {
		        HomeStatusLogic.getInstance().delStatusByUserId(Integer.parseInt(cmdFrom));
		        refresh();
		    }     
		}else if (paramIntent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(paramIntent);
            // Only date dialogs opened by this fragment are handled; the chosen value is applied
            // to the adapter, the stored bound and the filter popup's label.
            if (dialogIntent.match(this, ChooseTimeDialog.class)) {
            	Bundle b = dialogIntent.getArguments();
            	String chooseValue = b.getString("selected_value");
            	 // A missing dialogId defaults to 0, which matches neither id, so only the
            	 // emptiness check below runs.
            	 int dialogId = dialogIntent.getArguments().getInt("dialogId", 0);
            	 switch (dialogId) {
				case dialog_id_begin_time:
					mStatusAdapter.setStartTime(chooseValue);
					curBeginTime = chooseValue;
					filterPopup.setStartTime(curBeginTime);
					break;
				case dialog_id_end_time:
					mStatusAdapter.setEndTime(chooseValue);
					curEndTime = chooseValue;
					filterPopup.setEndTime(curEndTime);
					break;
				default:
					break;
				}
            	 // Emptiness is judged from the adapter count after the new bound is applied, and
            	 // the date-range message replaces the default empty text.
            	 if(mStatusAdapter.getCount() <= 0){
             		if(rlEmpty != null){
             			rlEmpty.setVisibility(View.VISIBLE);
             			tvEmpty.setText("该时间段状态为空");
         				tvEmpty.setCompoundDrawables(null, null, null, null);
             		}
             	}else{
             		rlEmpty.setVisibility(View.GONE);
             	}
            }
        }
	}
	
	/**
	 * Builds the long-press popup and the filter popup, and sets both date bounds to today. The
	 * popup is focusable and touchable outside; it is given a background drawable, which older
	 * platform versions need for outside touches to dismiss a popup.
	 */
	@SuppressWarnings("deprecation")
	private void initPopWindow(){
		// 自定义一个layout，稍后赋值给popupWindow
		View popupView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_popupwindow, null);
		TextView tvJubao = (TextView) popupView.findViewById(R.id.tv_jubao);
		tvJubao.setOnClickListener(this);
		TextView tvCopy = (TextView) popupView.findViewById(R.id.tv_copy);
		tvCopy.setOnClickListener(this);
		mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				UIUtils.dip2pix(50),true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		
		Calendar c = Calendar.getInstance();     
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        curEndTime = curBeginTime = df.format(c.getTime());
        
		// The host activity must be a BaseActivity, or this cast throws ClassCastException.
		filterPopup = new FilterPopupWindow((BaseActivity)getActivity());
		filterPopup.setOnFiltedListener(new OnFiltedListener() {
			// After a type filter is applied, the empty view shows the date-range message when
			// nothing is left.
			@Override
			public void onType(int type) {
				mStatusAdapter.setFilterType(type);
				
				if(mStatusAdapter.getCount() <= 0){
             		if(rlEmpty != null){
             			rlEmpty.setVisibility(View.VISIBLE);
             			tvEmpty.setText("该时间段状态为空");
         				tvEmpty.setCompoundDrawables(null, null, null, null);
             		}
             	}else{
             		rlEmpty.setVisibility(View.GONE);
             	}
				
			}
			// Opens the start-date dialog with the current start bound as its value and today as
			// its default; the pick comes back as a DIALOG_BUTTON_CLICKED broadcast carrying
			// dialog_id_begin_time.
			@Override
			public void onStartTime(String startTime) {
				Calendar c = Calendar.getInstance();     
		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		        String defaultVal = df.format(c.getTime());
		         
		        mContextDelegate.showDialog(ChooseTimeDialog.class,
		                ChooseDataDialog.newBundle("请选择开始时间", "", curBeginTime, defaultVal, dialog_id_begin_time));
			}
			// Opens the end-date dialog the same way, tagged with dialog_id_end_time.
			@Override
			public void onEndTime(String endTime) {
				Calendar c = Calendar.getInstance();     
		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		        String defaultVal = df.format(c.getTime());
		        mContextDelegate.showDialog(ChooseTimeDialog.class,
		                ChooseDataDialog.newBundle("请选择结束时间", "", curEndTime, defaultVal, dialog_id_end_time));
			}
		});
	}
    /**
     * Date bounds in yyyy-MM-dd form; every path that leaves filter mode resets them to today.
     */
    private String curBeginTime;
    private String curEndTime;
    
	/**
	 * Handles the long-press popup buttons; both act on the filtered-list item at location and
	 * then close the popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jubao:
			UIHelper.toJuBao(getActivity(), mStatusAdapter.getListStatusDatasFilted().get(location).getStatusesId()+"",1);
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
	 * Copies the remark of the long-pressed item, or the message for service items. A type with no
	 * case here leaves the text empty, and blank text only shows the no-content toast.
	 */
	@SuppressWarnings("deprecation")
	private void copy2Clipboard() {
		String str = "";
		int statusType = mStatusAdapter.getListStatusDatasFilted().get(location).getStatusType();
		switch (statusType) {
		case Constants.STATUS_TYPE_PHOTO://拍照
			str = ((StatusDataPhoto) mStatusAdapter.getListStatusDatasFilted().get(location)).getDetailPhoto().getRemark();
			break;
		case Constants.STATUS_TYPE_MEDICINE://服药
			str = ((StatusDataMedicine) mStatusAdapter.getListStatusDatasFilted().get(location)).getDetailMedicine().getRemark();
			break;
		case Constants.STATUS_TYPE_SUGAR://血糖
			str = ((StatusDataSugar) mStatusAdapter.getListStatusDatasFilted().get(location)).getDetailSugar().getRemark();
			break;
		case Constants.STATUS_TYPE_SPORTS://运动
			str = ((StatusDataSports) mStatusAdapter.getListStatusDatasFilted().get(location)).getDetailSports().getRemark();
			break;
		case Constants.STATUS_TYPE_BMI://提交体重
			str = ((StatusDataBMI) mStatusAdapter.getListStatusDatasFilted().get(location)).getDetailBMI().getRemark();
			break;
		case Constants.STATUS_TYPE_PRESSED://测量血压
			str = ((StatusDataPressed) mStatusAdapter.getListStatusDatasFilted().get(location)).getDetailPressed().getRemark();
			break;
		case Constants.STATUS_TYPE_SERVICE://医生关怀
			str = ((StatusDataService) mStatusAdapter.getListStatusDatasFilted().get(location)).getDetailMsg();
			break;
		default:
			break;
		}
		if(str.trim().equals("")){
			UIUtils.toast(R.string.no_copy_content);
			return ;
		}
		
		// Before Honeycomb only the text.ClipboardManager exists; later versions set a plain-text
		// ClipData on content.ClipboardManager.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(str);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			@SuppressWarnings("deprecation")
			ClipData clip = ClipData
					.newPlainText("Copied Text", str);
			clipboard.setPrimaryClip(clip);
		}
		UIUtils.toast(R.string.already_copy);
	}
	 
	/**
	 * While filter mode is on, the filter popup is hidden when the arc expands and shown again
	 * when it collapses.
	 */
	public void onHomeArcStateChanged(boolean expand){
		if(isFilter){
			if(expand){
				setFilterVisiable(false);
			}else{
				setFilterVisiable(true);
			}
		}
	}
	/**
	 * Acts only in filter mode. Hiding dismisses the popup, resets the date bounds to today and
	 * hides the bottom text, but it leaves isFilter and the adapter filter as they are.
	 */
	public void setFilterVisiable(boolean visible){
		if(isFilter){
			if(visible){
				filterPopup.showAtLocation(llContainer, Gravity.BOTTOM, 0,
						UIUtils.dip2pix(50));
				tvBottom.setVisibility(View.VISIBLE); 
			}else {
				filterPopup.dismiss();
				Calendar c = Calendar.getInstance();     
		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		        curEndTime = curBeginTime = df.format(c.getTime());
				tvBottom.setVisibility(View.GONE); 
			}
		}
	}
	
	/**
	 * Converts a response into feed items. doInBackground runs on a worker thread but reads and
	 * writes the fragment's curPage, big and statusList and the adapter's filtered list;
	 * onPostExecute runs on the main thread.
	 */
	private class GetHomeRefreshStausTask extends
			AsyncTask<GetStatusResult, Void, LinkedList<StatusData>> {
		 
		/**
		 * Stores the response before conversion because the builders read comments and likes back
		 * through HomeStatusLogic, so the insert and the pruning below must come before addData.
		 */
		@Override
		protected LinkedList<StatusData> doInBackground(GetStatusResult... params) {

			UniApplication.getInstance().setFriendList(FriendLogic.getInstance().getFriends());
			// Only the first page records the flush time.
			if(curPage == 1){
				saveFlushTime(params[0].getLastFlushTime());
			}
			// Saved so the next request sends back the value from this response.
			big = params[0].getBig();
			HomeStatusLogic.getInstance().insertAndUpdateStatusDatas(params[0]);
			updateComments(params[0].getComments(), params[0].getStatus());
			updateLikes(params[0].getLikeStatus(), params[0].getStatus());
			
			// statusList holds only the page just received. refreshPost is given a copy of it
			// along with curPage.
			statusList.clear();
			for(com.lannelix.tangqu.table.modle.Status status : params[0].getStatus()){
				addData(status);
			}
			
			// Recomputes the display times of items already in the adapter's filtered list so
			// relative labels stay current; index tracks the position alongside the for-each loop.
			// Service items are not refreshed.
			int index = 0;
			for(StatusData statusData : mStatusAdapter.getListStatusDatasFilted()){
				if(statusData.getStatusType() == Constants.STATUS_TYPE_SUGAR){
					StatusDataSugar statusSugar = (StatusDataSugar) mStatusAdapter.getListStatusDatasFilted().get(index);
					mStatusAdapter.getListStatusDatasFilted().get(index).setTimeShow(getTimeShow(statusSugar.getAddTime()));
				}else if(statusData.getStatusType() == Constants.STATUS_TYPE_PRESSED){
					StatusDataPressed pressedData = (StatusDataPressed) mStatusAdapter.getListStatusDatasFilted().get(index);
					mStatusAdapter.getListStatusDatasFilted().get(index).setTimeShow(getTimeShow(pressedData.getAddTime()));
				}else if(statusData.getStatusType() == Constants.STATUS_TYPE_BMI){
					StatusDataBMI statusBMI = (StatusDataBMI) mStatusAdapter.getListStatusDatasFilted().get(index);
					mStatusAdapter.getListStatusDatasFilted().get(index).setTimeShow(getTimeShow(statusBMI.getAddTime()));
				}else if(statusData.getStatusType() == Constants.STATUS_TYPE_PHOTO){
					StatusDataPhoto statusPhoto = (StatusDataPhoto) mStatusAdapter.getListStatusDatasFilted().get(index);
					mStatusAdapter.getListStatusDatasFilted().get(index).setTimeShow(getTimeShow(statusPhoto.getAddTime()));
				}else if(statusData.getStatusType() == Constants.STATUS_TYPE_SPORTS){
					StatusDataSports statusSports = (StatusDataSports) mStatusAdapter.getListStatusDatasFilted().get(index);
					mStatusAdapter.getListStatusDatasFilted().get(index).setTimeShow(getTimeShow(statusSports.getAddTime()));
				}else if(statusData.getStatusType() == Constants.STATUS_TYPE_MEDICINE){
					StatusDataMedicine statusMedicine = (StatusDataMedicine) mStatusAdapter.getListStatusDatasFilted().get(index);
					mStatusAdapter.getListStatusDatasFilted().get(index).setTimeShow(getTimeShow(statusMedicine.getAddTime()));
				}else if(statusData.getStatusType() == Constants.STATUS_TYPE_GHB){
					StatusDataGHb statusGhb = (StatusDataGHb) mStatusAdapter.getListStatusDatasFilted().get(index);
					mStatusAdapter.getListStatusDatasFilted().get(index).setTimeShow(getTimeShow(statusGhb.getAddTime()));
				}else if(statusData.getStatusType() == Constants.STATUS_TYPE_CASE){
					StatusDataCase statusCase = (StatusDataCase) mStatusAdapter.getListStatusDatasFilted().get(index);
					mStatusAdapter.getListStatusDatasFilted().get(index).setTimeShow(getTimeShow(statusCase.getAddTime()));
				}
				index++;
			}
			// Each remove(null) call drops one null, so the loop repeats until none remain.
			while (statusList.remove(null)) {
			}
			return new LinkedList<StatusData>(statusList);
		}
		
		/**
		 * For each status in the response that has no comment in the response, deletes that
		 * status's stored comments. For statuses 7 and 9 with comments only on 7, the comments for
		 * 9 are deleted.
		 */
		private void updateComments(Comment[] comments, com.lannelix.tangqu.table.modle.Status[] status) {
			// 遍历、判断
			for(int i = 0; i < status.length; ++i) {
				// 判断是否包含
				int statusId = status[i].getStatusId();
				// isContainsComments returns false for a null or empty array, so then every listed
				// status loses its stored comments.
				if(!isContainsComments(statusId, comments)) {
					// 删除
					DbStore.getInstance().getCommentTable().deleteComment(statusId);
				}
				
			}
			
		}
		
		/**
		 * Does the same for likes: stored likes are deleted for each returned status that has no
		 * like in the response.
		 */
		private void updateLikes(LikeStatus[] likeStatus, com.lannelix.tangqu.table.modle.Status[] status) {
			// 遍历、判断
			for(int i = 0; i < status.length; ++i) {
				int statusId = status[i].getStatusId();
				// 判断是否包含
				if(!isContainsLikeStatus(statusId, likeStatus)) {
					DbStore.getInstance().getLikeTable().deleteLike(statusId);
				}
			}
		}
		/**
		 * Refreshes the notification row, then applies the page. An empty first page is still
		 * passed to refreshPost. An empty later page steps curPage back and shows a "no more data"
		 * toast without touching the adapter.
		 */
		@Override
		protected void onPostExecute(LinkedList<StatusData> result) {
			super.onPostExecute(result);
			
			updateNotifyView();
			
			if (result.size() == 0) {
				if (curPage == 1) {
				    mStatusAdapter.refreshPost(result, curPage);
					mStatusAdapter.notifyDataSetChanged();
				} else {
					curPage--;
					Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
				}
			}else{
				mStatusAdapter.refreshPost(result, curPage);
				mStatusAdapter.notifyDataSetChanged();
			}
			// The refresh animation ends in every case, and the empty view follows the adapter
			// count.
			listView.onRefreshComplete();
			showEmpty(mStatusAdapter.getCount() <=0 ? true : false);
		}
	}
	
	/**
	 * Shows the notification row when there are tips and the user's notify setting is on. It sets
	 * the count text (3 tips give "3条新消息") and loads the avatar of the first tip's user; otherwise
	 * it hides the row.
	 */
	private void updateNotifyView() {
		listTipsStatusItems = HomeStatusLogic.getInstance().getListStatusTipsItems();
		int tipsSize = listTipsStatusItems.size();
		if (listTipsStatusItems.size() > 0) {
			rlNotification.setVisibility(UserLogic.getInstance().getNotifySetting() ? View.VISIBLE : View.GONE);
			tvTips.setText(tipsSize + "条新消息");
			SingletonFactory
					.getInstance()
					.getImageLoader()
					.setDefaultDrawable(R.drawable.avatar_holder)
					.get(getHeaderImgUrl(listTipsStatusItems.get(0).getUserId()),
							imgAvatarTips);
			rlNotification.setTag(TAG_NOTICE_SHOW);
		} else {
			rlNotification.setVisibility(View.GONE);
			rlNotification.setTag(TAG_NOTICE_HIDE);
		}
		
	}

	/**
     * 判断点赞列表中是否包含此状态
     */
    private static boolean isContainsLikeStatus(int statusId, LikeStatus[] likeStatus) {
        // Linear scan; a null or empty array gives false.
        if (likeStatus != null && likeStatus.length > 0) {
            for (int i = 0, len = likeStatus.length; i < len; i++) {
                if (statusId == likeStatus[i].getStatusId()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 判断评论列表中是否包含此状态
     */
    private static boolean isContainsComments(int statusId, Comment[] comments) {
        // Linear scan; a null or empty array gives false.
        if (comments != null && comments.length > 0) {
            for (int i = 0, len = comments.length; i < len; i++) {
                if (statusId == comments[i].getStatusId()) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * Leaves filter mode from outside the fragment. The icon is reset only if the popup was
	 * showing; the rest runs in any case. filterPopup must already exist, which initPopWindow
	 * guarantees once the activity is created.
	 */
	public void filterPopupDismiss() {
		if(filterPopup != null && filterPopup.isShowing()){
			ivFilter.setImageResource(R.drawable.iv_filter_open);
		}
		mStatusAdapter.clearFilter();
		isFilter = false;
		filterPopup.dismiss();
		Calendar c = Calendar.getInstance();     
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        curEndTime = curBeginTime = df.format(c.getTime());
		tvBottom.setVisibility(View.GONE); 
		showEmpty(mStatusAdapter.getCount() <=0 ? true : false);
	}

	/**
	 * Reloads the first page only when a user is signed in; otherwise it does nothing.
	 */
	@Override
	public void refresh() {
		if (UniRuntime.getInstance().isUserLogin()) {
			initDataComeinFirst();
		}
	}
}
