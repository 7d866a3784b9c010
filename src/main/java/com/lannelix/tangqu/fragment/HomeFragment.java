/*
 * Runs a home feed screen: a pull-to-refresh list of status rows, a header with the user's avatar,
 * name and a new-message banner, and a popup for reporting or copying the tapped row. Rows arrive
 * by three paths: a local-database load (InitStausTask), a server fetch whose result is stored and
 * then read back (getHomeStatusFromServer, then GetHomeRefreshStausTask), and scroll-triggered
 * paging of older rows (GetHomeAutoStausTask). Each path turns Status records into typed
 * StatusData objects through the getData builders, sharing the statusList buffer and the builder
 * fields, then gives the list to HomeLvAdapter on the UI thread. Setup in onActivityCreated must
 * keep its order, because later steps use views and the adapter made by earlier ones.
 */
package com.lannelix.tangqu.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.exception.JsonException;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.TimeHandle;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.activity.FXBGWebviewActivity;
import com.lannelix.tangqu.activity.FriendHomeActivity;
import com.lannelix.tangqu.activity.JuBaoActivity;
import com.lannelix.tangqu.activity.ReadNotificationActivity;
import com.lannelix.tangqu.adapter.HomeLvAdapter;
import com.lannelix.tangqu.adapter.ItemGridAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.DetailBMI;
import com.lannelix.tangqu.data.DetailMedicine;
import com.lannelix.tangqu.data.DetailPhoto;
import com.lannelix.tangqu.data.DetailPressed;
import com.lannelix.tangqu.data.DetailSports;
import com.lannelix.tangqu.data.DetailSugar;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataBMI;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.data.StatusDataPhoto;
import com.lannelix.tangqu.data.StatusDataPressed;
import com.lannelix.tangqu.data.StatusDataService;
import com.lannelix.tangqu.data.StatusDataSports;
import com.lannelix.tangqu.data.StatusDataSugar;
import com.lannelix.tangqu.data.TimeShow;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.HomeStatusLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.GetStatusApi;
import com.lannelix.tangqu.network.result.GetStatusResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.Status;
import com.lannelix.tangqu.table.modle.StatusTipsItem;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements
		OnScrollListener, OnClickListener {

	/**
	 * Static, so it is shared by every instance and reachable from other classes;
	 * onScrollStateChanged sets it to true the first time the list's scroll state changes.
	 */
	public static boolean isInit = false;
	/**
	 * Static vertical touch position, read in the item-click handler to place the popup so that
	 * its bottom edge sits at this y value.
	 */
	public static float startY;
	private View view;
	private PullToRefreshListView listView;
	/**
	 * Written only by MyPageChangeListener when a pager page is selected.
	 */
	private int currentItem = 0; // 当前图片的索引号
	@SuppressWarnings("unused")
	private final int headerPagerCount = 4;
	private HomeLvAdapter listPostAdapter;
	private View bottomAutoLoadView;
	/**
	 * Working buffer shared by all three loading tasks: each one clears it, fills it and then
	 * returns a copy. The tasks run on background threads, so two tasks running at once would
	 * write into the same list.
	 */
	private LinkedList<StatusData> statusList;
	/**
	 * Filled by the refresh and local-load tasks from HomeStatusLogic; its size and first entry
	 * drive the new-message banner in their onPostExecute.
	 */
	private List<StatusTipsItem> listTipsStatusItems;
	private CircleImageView imgAvatar;
	private TextView tvNickName;
	private CircleImageView imgAvatarTips;
	private TextView tvTips;
	private RelativeLayout rlNotification;
	/**
	 * Holds the add time of the last status processed by a refresh or local load. It is seeded
	 * from the preference store, but server requests read the preference store directly, not this
	 * field.
	 */
	private long flushTime;
	/**
	 * Last value passed to onScrollStateChanged; onScroll starts paging only when this is not
	 * SCROLL_STATE_IDLE.
	 */
	int mCurrentScrollState;
	/**
	 * start_index and end_index record the visible range of list rows on each onScroll call, with
	 * end_index exclusive.
	 */
	private int start_index;
	private int end_index;
	/**
	 * Like lists last built by the matching getData builder. Each is replaced on every build, so
	 * they hold only the most recent row's likes.
	 */
	List<LikeStatus> supportBmi;
	List<LikeStatus> supportMedicine;
	List<LikeStatus> supportPhoto;
	List<LikeStatus> supportPressed;
	List<LikeStatus> supportSports;
	List<LikeStatus> supportSugar;
	private LinearLayout llContainer;
	/**
	 * Adapter index of the row whose popup is open, set in the item-click handler and read by
	 * onClick and copy2Clipboard.
	 */
	private int location;
	/**
	 * Popup with report and copy actions, built once in initPopWindow and reused for every row.
	 */
	private PopupWindow mPopupWindow;

	@Override
	protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initPostListView must come before initPageView, which adds the header to listView and
		// attaches listPostAdapter, both made in initPostListView. initPopWindow must run before
		// any item click. initDataComeinFirst comes last because its tasks use the adapter and the
		// statusList made by initPageView.
		initFirstFlushTime();
		initViews();
		initPopWindow();
		initPostListView();
		initPageView();
		initDataComeinFirst();
	}

	/**
	 * Finds the root layout that the popup is anchored to in showAtLocation.
	 */
	private void initViews()
	{
		llContainer = (LinearLayout) view.findViewById(R.id.home_layout_parent);
	}

	/**
	 * Copies the last flush time stored in preferences into flushTime before any load runs.
	 */
	private void initFirstFlushTime()
	{
		flushTime = DataSource.getInstance().getPrefStore().getLashFlushTime();
	}

	/**
	 * On the first launch it asks the server right away, passing the hosting activity. Otherwise
	 * it fills the list from the local database without a network call.
	 */
	private void initDataComeinFirst()
	{
		if(DataSource.getInstance().getPrefStore().getIsFristTimeLaunch())
		{
			getHomeStatusFromServer(DataSource.getInstance().getPrefStore().getLashFlushTime(),(FCActivity)getActivity());
		}
		else
		{
			new InitStausTask().execute();
		}
	}

	/**
	 * 从本地数据库加载首页动态
	 */
	private class InitStausTask extends AsyncTask<Void, Void, LinkedList<StatusData>>
	{
		/**
		 * Empties the adapter on the UI thread before the background query, so the list is blank
		 * while it loads and the add_time check below sees an empty list.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listPostAdapter.getListStatusDatas().clear();
			listPostAdapter.notifyDataSetChanged();
		}
		@Override
		protected LinkedList<StatusData> doInBackground(Void... params) {

			// Refreshes the application's cached friend list first, because getHeaderName and
			// getHeaderImgUrl look up names and avatars in that cache while rows are built.
			UniApplication.getInstance().setFriendList(FriendLogic.getInstance().getFriends());

			// The adapter list was cleared in onPreExecute, so add_time below is always 0.

			long add_time = 0;
			if(listPostAdapter.getListStatusDatas().size() == 0)
			{
				add_time = 0;
			}
			else
			{
				add_time =  listPostAdapter.getListStatusDatas().getFirst().getAddTime();
			}
			// Reads statuses newer than add_time; with add_time 0 this asks HomeStatusLogic for
			// its full set of home statuses.
			List<com.lannelix.tangqu.table.modle.Status> originStatus = HomeStatusLogic.getInstance().getHomeStatusNew(add_time);
			statusList.clear();
			FCLog.d(this, "originStatus:" + JsonMapper.listToJson(originStatus));
			// Read on this background thread and consumed in onPostExecute to update the banner.
			listTipsStatusItems = HomeStatusLogic.getInstance().getListStatusTipsItems();
			for(com.lannelix.tangqu.table.modle.Status status : originStatus) {					
				Log.i("jun_tag", "jun_tag status every item: "+ status.getStatusDetail());
				Log.i("jun_tag", "jun_tag  status add_time: " + status.getAddTime());
				// Maps each status type string to its builder; "food" and "other" both become
				// photo rows. A type that matches no branch adds nothing, so it is left out of the
				// feed.
				if(status.getStatusType().equals("xuetang"))
				{
					statusList.add(getDataSugar(status));
				}
				else if(status.getStatusType().equals("sport"))
				{
					statusList.add(getDataSports(status));
				}
				else if(status.getStatusType().equals("medicine"))
				{
					statusList.add(getDataMedicine(status));
				}
				else if(status.getStatusType().equals("weight"))
				{
					statusList.add(getDataBMI(status));
				}
				else if(status.getStatusType().equals("food") || status.getStatusType().equals("other"))
				{
					statusList.add(getDatapPhoto(status));
				}
				else if(status.getStatusType().equals("xueya"))
				{
					statusList.add(getDatapPressed(status));
				}
				else if(status.getStatusType().equals("service"))
				{
					statusList.add(getDataService(status));
				}
				// After the loop, flushTime holds the add time of the last status in query order.
				flushTime = status.getAddTime();
				Log.i("jun_tag", "jun_tag flushtime: " + flushTime);
			}
			// A builder returns null when its detail JSON does not parse. remove(null) deletes one
			// null per call and returns false once none remain, so this empty loop removes them
			// all.
			while (statusList.remove(null)) {
			}
			return new LinkedList<StatusData>(statusList);
		}
		@Override
		protected void onPostExecute(LinkedList<StatusData> result) {
			super.onPostExecute(result);
			// With at least one tip the banner shows the tip count and the avatar of the first
			// tip's user; with none it is hidden.
			int tipsSize = listTipsStatusItems.size();
			if(tipsSize > 0)
			{
				rlNotification.setVisibility(View.VISIBLE);
				tvTips.setText(String.valueOf(tipsSize + "条新消息"));
				SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(getHeaderImgUrl(listTipsStatusItems.get(0).getUserId()), imgAvatarTips);
			}
			else
			{
				rlNotification.setVisibility(View.GONE);
			}
			Log.i("jun_tag", "jun_tag status length: "+ result.size());
			// Runs on the UI thread, so the adapter list is only changed here and then redrawn.
			listPostAdapter.refreshPost(result);
			listPostAdapter.notifyDataSetChanged();
			listView.onRefreshComplete(); 
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads name and avatar on every resume, so changes made on other screens show up when
		// the user returns.
		tvNickName.setText(UserLogic.getInstance().getNickName());
		SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(UserLogic.getInstance().getAvatarUrl(), imgAvatar);
	}

	/**
	 * Builds the list header. It also creates statusList, which the loading tasks need before they
	 * run.
	 */
	private final void initPageView() {
		View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.home_lv_header, null);
		statusList = new LinkedList<StatusData>();
		TextView tvAnalysis = (TextView) pageView
				.findViewById(R.id.user_header_data_analysis);
		imgAvatar = (CircleImageView)pageView.findViewById(R.id.home_user_header_img);
		tvNickName = (TextView)pageView.findViewById(R.id.user_header_name);
		rlNotification = (RelativeLayout)pageView.findViewById(R.id.home_lv_rl_notification);
		imgAvatarTips = (CircleImageView)pageView.findViewById(R.id.home_user_notification_header_img);
		tvTips = (TextView)pageView.findViewById(R.id.home_header_notification_count);
		rlNotification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ReadNotificationActivity.class);//去更多的消息界面
				// Request code 0 is matched in onActivityResult, which hides the banner once the
				// notification screen returns.
				startActivityForResult(intent, 0);
			}
		});
		tvAnalysis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FXBGWebviewActivity.class);
				// The analysis screen is opened for the signed-in user's id, not for any feed row.
				intent.putExtra("user_id", UserLogic.getInstance().getUserInfo().getUserId());
				startActivity(intent);
			}
		});
		// The header is added with isSelectable false, so tapping it does not fire the item-click
		// listener. It must be added before setAdapter, because older ListView versions accept
		// header views only before an adapter is set.
		listView.getRefreshableView().addHeaderView(pageView, null, false);
		listView.setAdapter(listPostAdapter);
	}

	/**
	 * Sets up the list itself: the footer used for paging, the item-click popup and the pull-down
	 * refresh.
	 */
	private final void initPostListView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.main_list_view);
		
		bottomAutoLoadView = getActivity().getLayoutInflater().inflate(R.layout.bottom_loading, null);
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setVerticalScrollBarEnabled(true);
		// Only the pull-down gesture refreshes; older rows are loaded by scrolling to the footer
		// in onScroll.
		listView.setMode(Mode.PULL_FROM_START);
		listPostAdapter = new HomeLvAdapter(getActivity());
		// The footer is also non-selectable, and GetHomeAutoStausTask removes it once there is
		// nothing more to load.
		listView.getRefreshableView().addFooterView(bottomAutoLoadView, null, false);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position counts the header rows ahead of the first status: the
				// refreshable list's own header plus the pageView added in initPageView.
				// Subtracting 2 turns it into an adapter index, so clicking list position 5
				// selects adapter row 3.
				location=position-2;
				// The popup is placed a third of the way across the row, with its bottom at
				// startY, so it opens just above the touch point.
				mPopupWindow.showAtLocation(llContainer, Gravity.LEFT|Gravity.TOP, view.getWidth()/3, (int) startY-mPopupWindow.getHeight());
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				Log.i("jun_tag", "jun_tag status getHomeStatusFromServer");
				// A pull refresh passes a null activity to the request. The first-launch and
				// broadcast paths pass the hosting activity.
				getHomeStatusFromServer(DataSource.getInstance().getPrefStore().getLashFlushTime(),null);
				Log.i("jun_tag", "jun_tag status userId: " + UserLogic.getInstance().getUserInfo().getUserId());
			}
		});
		listView.setOnScrollListener(this);
	}

	private final static String TAG = "HomeFragment get status data";

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Sends a status request for items after timeStamp through the shared RequestManager, tagged
	 * with TAG. The result reaches statusListListener or errorListener.
	 */
	private void getHomeStatusFromServer(long timeStamp,FCActivity fcActivity)
	{
			RequestManager.getInstance().call(new GetStatusApi(timeStamp, statusListListener, errorListener,fcActivity), TAG);

	}
	/**
	 * Does not touch the list itself; it hands the response to GetHomeRefreshStausTask so that
	 * storing and reading back happen off the UI thread.
	 */
	private Listener<GetStatusResult> statusListListener = new Listener<GetStatusResult>() {

		@Override
		public void onResponse(GetStatusResult response) {
			Log.i("jun_tag", "jun_tag   statusListListener: "+response.writeJson());
			new GetHomeRefreshStausTask().execute(response);
		}
	};

	/**
	 * On failure it shows a toast and ends the pull-refresh spinner, so the list does not stay in
	 * the refreshing state.
	 */
	private ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("jun_tag", "jun_tag   statusListListener  VolleyError: "+error.toString());
			Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
		}
	};

	/**
	 * Loads the page of statuses older than the last row now shown. It is started only from
	 * onLoadMore, while mIsLoadingMore is true.
	 */
	private class GetHomeAutoStausTask extends AsyncTask<Void, Void, LinkedList<StatusData>>
	{
		@Override
		protected LinkedList<StatusData> doInBackground(Void... params) {
			UniApplication.getInstance().setFriendList(FriendLogic.getInstance().getFriends());
			long add_time = 0;
			int size = listPostAdapter.getListStatusDatas().size();
			FCLog.d(this, "size:" + size);
			if(size == 0)
			{
				add_time = 0;
			}
			else
			{
				// The last row's add time is the boundary for older rows; for example, if the
				// bottom row has add time 1000, only statuses HomeStatusLogic treats as older than
				// 1000 come back. An empty adapter gives 0.
				add_time = listPostAdapter.getListStatusDatas().getLast().getAddTime();
			}
			// Unlike the other two tasks, this one does not update flushTime or the tips list, so
			// the banner is not changed by paging.
			List<com.lannelix.tangqu.table.modle.Status> autoLoadStatus =  HomeStatusLogic.getInstance().getHomeStatusOld(add_time);
			statusList.clear();
			for(com.lannelix.tangqu.table.modle.Status status : autoLoadStatus) {					
				Log.i("jun_tag", "jun_tag status every item: "+ status.getStatusDetail());
				Log.i("jun_tag", "jun_tag  status add_time: " + status.getAddTime());
				if(status.getStatusType().equals("xuetang"))
				{
					statusList.add(getDataSugar(status));
				}
				else if(status.getStatusType().equals("sport"))
				{
					statusList.add(getDataSports(status));
				}
				else if(status.getStatusType().equals("medicine"))
				{
					statusList.add(getDataMedicine(status));
				}
				else if(status.getStatusType().equals("weight"))
				{
					statusList.add(getDataBMI(status));
				}
				else if(status.getStatusType().equals("food") || status.getStatusType().equals("other"))
				{
					statusList.add(getDatapPhoto(status));
				}
				else if(status.getStatusType().equals("xueya"))
				{
					statusList.add(getDatapPressed(status));
				}
				else if(status.getStatusType().equals("service"))
				{
					statusList.add(getDataService(status));

				}
			}
			while (statusList.remove(null)) {
			}
			return new LinkedList<StatusData>(statusList);
		}
		@Override
		protected void onPostExecute(LinkedList<StatusData> result) {
			super.onPostExecute(result);
			// An empty page means nothing older is left: the footer is removed, so it is no longer
			// shown, and a toast tells the user.
			if(result.size() == 0)
			{
				listView.getRefreshableView().removeFooterView(bottomAutoLoadView);
				UIUtils.toast("数据已经全部加载完毕");
			}
			else
			{
				Log.i("jun_tag", "jun_tag status length: "+ result.size());
				// Appends the page to the end of the adapter list rather than replacing its
				// contents.
				listPostAdapter.addPost(result);
				listPostAdapter.notifyDataSetChanged();
			}
			// Runs in both branches, so mIsLoadingMore is always reset and the next scroll to the
			// bottom can trigger another load.
			onLoadMoreFinish();
		}
	}

	/**
	 * Handles a server response: it stores the response locally, merges new comments and likes
	 * into rows already shown, and then reads newer rows back from the database.
	 */
	private class GetHomeRefreshStausTask extends AsyncTask<GetStatusResult, Void, LinkedList<StatusData>>
	{
		@Override
		protected LinkedList<StatusData> doInBackground(GetStatusResult... params) {

			// The response must be stored before the database query below, or the newly fetched
			// statuses would not be in the query result.
			HomeStatusLogic.getInstance().insertAndUpdateStatusDatas(params[0]);

			UniApplication.getInstance().setFriendList(FriendLogic.getInstance().getFriends());

			// Comments and likes are merged into rows already in the adapter; they are not only
			// saved for rows loaded later.
			updateComments(params[0].getComments());
			updateLikes(params[0].getLikeStatus());
			long add_time = 0;
			int size = listPostAdapter.getListStatusDatas().size();
			if(size == 0)
			{
				add_time = 0;
			}
			else
			{
				// The newest row's add time bounds the query, so only statuses newer than what is
				// already shown come back.
				add_time =  listPostAdapter.getListStatusDatas().getFirst().getAddTime();
			}
			List<com.lannelix.tangqu.table.modle.Status> originStatus = HomeStatusLogic.getInstance().getHomeStatusNew(add_time);
			statusList.clear();
			// When nothing new is found, addSystemData inserts built-in rows into the status table
			// and the query is run again. Otherwise the second query returns the same result as
			// the first.
			if(originStatus.size() == 0)
			{
				DbStore.getInstance().getStatusTable().addSystemData();
			}
			originStatus = HomeStatusLogic.getInstance().getHomeStatusNew(add_time);
			FCLog.d(this, "originStatus:" + JsonMapper.listToJson(originStatus));
			listTipsStatusItems = HomeStatusLogic.getInstance().getListStatusTipsItems();
			for(com.lannelix.tangqu.table.modle.Status status : originStatus) {					
				Log.i("jun_tag", "jun_tag status every item: "+ status.getStatusDetail());
				Log.i("jun_tag", "jun_tag  status add_time: " + status.getAddTime());
				if(status.getStatusType().equals("xuetang"))
				{
					statusList.add(getDataSugar(status));
				}
				else if(status.getStatusType().equals("sport"))
				{
					statusList.add(getDataSports(status));
				}
				else if(status.getStatusType().equals("medicine"))
				{
					statusList.add(getDataMedicine(status));
				}
				else if(status.getStatusType().equals("weight"))
				{
					statusList.add(getDataBMI(status));
				}
				else if(status.getStatusType().equals("food") || status.getStatusType().equals("other"))
				{
					statusList.add(getDatapPhoto(status));
				}
				else if(status.getStatusType().equals("xueya"))
				{
					statusList.add(getDatapPressed(status));
				}
				else if(status.getStatusType().equals("service"))
				{
					statusList.add(getDataService(status));

				}
				flushTime = status.getAddTime();
				Log.i("jun_tag", "jun_tag flushtime: " + flushTime);
			}
			// Recomputes the time label of each row already in the adapter from its add time, so
			// labels shown earlier follow the current time. Service rows match none of the
			// branches and keep their old label.
			int index = 0;
			for(StatusData dataTemp : listPostAdapter.getListStatusDatas())
			{
				if(dataTemp.getStatusType() == Constants.STATUS_TYPE_SUGAR)
				{
					StatusDataSugar statusSugar = (StatusDataSugar) listPostAdapter.getListStatusDatas().get(index);
					listPostAdapter.getListStatusDatas().get(index).setTimeShow(getTimeShow(statusSugar.getAddTime()));
				}
				else if(dataTemp.getStatusType() == Constants.STATUS_TYPE_PRESSED)
				{
					StatusDataPressed pressedData = (StatusDataPressed) listPostAdapter.getListStatusDatas().get(index);
					listPostAdapter.getListStatusDatas().get(index).setTimeShow(getTimeShow(pressedData.getAddTime()));
				}
				else if(dataTemp.getStatusType() == Constants.STATUS_TYPE_BMI)
				{
					StatusDataBMI statusBMI = (StatusDataBMI) listPostAdapter.getListStatusDatas().get(index);
					listPostAdapter.getListStatusDatas().get(index).setTimeShow(getTimeShow(statusBMI.getAddTime()));
				}
				else if(dataTemp.getStatusType() == Constants.STATUS_TYPE_PHOTO)
				{
					StatusDataPhoto statusPhoto = (StatusDataPhoto) listPostAdapter.getListStatusDatas().get(index);
					listPostAdapter.getListStatusDatas().get(index).setTimeShow(getTimeShow(statusPhoto.getAddTime()));
				}
				else if(dataTemp.getStatusType() == Constants.STATUS_TYPE_SPORTS)
				{
					StatusDataSports statusSports = (StatusDataSports) listPostAdapter.getListStatusDatas().get(index);
					listPostAdapter.getListStatusDatas().get(index).setTimeShow(getTimeShow(statusSports.getAddTime()));
				}
				else if(dataTemp.getStatusType() == Constants.STATUS_TYPE_MEDICINE)
				{
					StatusDataMedicine statusMedicine = (StatusDataMedicine) listPostAdapter.getListStatusDatas().get(index);
					listPostAdapter.getListStatusDatas().get(index).setTimeShow(getTimeShow(statusMedicine.getAddTime()));
				}
				index ++;
			}
			// Drops rows whose builder returned null, as in InitStausTask.
			while (statusList.remove(null)) {
			}
			return new LinkedList<StatusData>(statusList);
		}

		/**
		 * Finds each comment's row by indexOf with a probe StatusData that carries only the status
		 * id, so the match depends on how StatusData defines equality. Comments for rows not shown
		 * are skipped.
		 */
		private void updateComments(Comment[] comments) {
			for(int i = 0 ; i < comments.length ; i ++)
			{
				int statusId = comments[i].getStatusId();
				StatusData sd = new StatusData();
				sd.setStatusesId(statusId);
				int index = listPostAdapter.getListStatusDatas().indexOf(sd);
				if(index != -1)
				{
					StatusData found =  listPostAdapter.getListStatusDatas().get(index);
					List<Comment> commentList = found.getCommentsList();
					// && binds tighter than ||, so a comment is added when it is new and written
					// by another user, or whenever FriendHomeActivity.commentFlag is true, even if
					// it is already in the list.
					if(!commentList.contains(comments[i]) && comments[i].getUserId() != UserLogic.getInstance().getUserInfo().getUserId() || FriendHomeActivity.commentFlag)
					{
						commentList.add(comments[i]);
						found.setCommentsList(commentList);
						listPostAdapter.getListStatusDatas().set(index, found);
					}
				}
			}
		}

		/**
		 * Uses the same probe lookup as updateComments. A like is added only when the row's
		 * support list does not already contain it, so a repeated response adds no duplicates.
		 */
		private void updateLikes(LikeStatus[] likeStatus) {
			for(int i = 0 ; i < likeStatus.length ; i ++)
			{
				int statusId = likeStatus[i].getStatusId();
				StatusData sd = new StatusData();
				sd.setStatusesId(statusId);
				int index = listPostAdapter.getListStatusDatas().indexOf(sd);
				if(index != -1)
				{
					StatusData found =  listPostAdapter.getListStatusDatas().get(index);
					List<LikeStatus> statusList = found.getSupportList();
					// This local statusList is the row's like list, not the fragment's statusList
					// field.
					if(!statusList.contains(likeStatus[i]))
					{
						statusList.add(likeStatus[i]);
						found.setSupportList(statusList);
						listPostAdapter.getListStatusDatas().set(index, found);
					}
				}
			}
		}

		/**
		 * Updates the banner as InitStausTask does, then reports how many rows came back: none
		 * gives one toast, otherwise the count is shown, for example "更新了3条数据" for three rows.
		 */
		@Override
		protected void onPostExecute(LinkedList<StatusData> result) {
			super.onPostExecute(result);
			int tipsSize = listTipsStatusItems.size();
			if(tipsSize > 0)
			{
				rlNotification.setVisibility(View.VISIBLE);
				tvTips.setText(String.valueOf(tipsSize + "条新消息"));
				SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(getHeaderImgUrl(listTipsStatusItems.get(0).getUserId()), imgAvatarTips);
			}
			else
			{
				rlNotification.setVisibility(View.GONE);
			}
			Log.i("jun_tag", "jun_tag status length: "+ result.size());
			listPostAdapter.refreshPost(result);
			listPostAdapter.notifyDataSetChanged();
			if(result.size() == 0)
			{
				Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getActivity(), "更新了" + result.size() + "条数据", Toast.LENGTH_SHORT).show();
			}
			listView.onRefreshComplete(); 
		}
	}
	/**
	 * Builder scratch fields. Each getData call assigns a new row object to its field and parses
	 * into its detail field, so these fields hold the last row built and are written from
	 * background threads.
	 */
	private StatusDataSugar addDataSugar;
	private DetailSugar detailSugar;
	private StatusDataSports addDataSports;
	private DetailSports detailSports;
	private StatusDataMedicine addDataMedicine;
	private DetailMedicine detailMedicine;
	private StatusDataBMI addDataBMI;
	private DetailBMI detailBMI;
	private StatusDataPressed addDataPressed;
	private DetailPressed detailPressed;
	private StatusDataPhoto addDataPhoto;
	private DetailPhoto detailPhoto;
	private StatusDataService addDataService;


	/**
	 * Builds a pressure row from a status: it parses the detail JSON, then fills in the author's
	 * name and avatar, comments, likes, whether the current user liked it, time label and range
	 * flag.
	 */
	private StatusDataPressed getDatapPressed(Status status)
	{
		addDataPressed = new StatusDataPressed();
		addDataPressed.setStatusesId(status.getStatusId());
		addDataPressed.setStatusType(Constants.STATUS_TYPE_PRESSED);
		try {
			detailPressed = JsonMapper.parseJsonObject(status.getStatusDetail().toString(), DetailPressed.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		// Returns null so the caller's remove(null) loop drops this row.
		if (detailPressed == null) {
			return null;
		}
		addDataPressed.setDetailPressed(detailPressed);
		addDataPressed.setHeaderName(getHeaderName(detailPressed.getUid()));
		addDataPressed.setHeaderImgUrl(getHeaderImgUrl(detailPressed.getUid()));
		addDataPressed.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportPressed = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportPressed: "+supportPressed.size());
		addDataPressed.setSupportList(supportPressed);
		addDataPressed.setHasSupport(getHasSupport(supportPressed));
		addDataPressed.setAddTime(status.getAddTime());
		// The time label comes from the add time in the detail JSON, while setAddTime uses the
		// status record's add time, which the tasks use for paging.
		addDataPressed.setTimeShow(getTimeShow(detailPressed.getAddTime()));
		addDataPressed.setPressFlag(getPressFlag(detailPressed));
		return addDataPressed;
	}
	/**
	 * Both readings are parsed as floats and truncated to int, so "89.9" counts as 89. A
	 * non-numeric string throws NumberFormatException, which this method does not catch.
	 */
	private int getPressFlag(DetailPressed detailPressed) {
		
		int exValue = (int) Float.parseFloat(detailPressed.getLowPressed());
		int shValue = (int) Float.parseFloat(detailPressed.getUpPressed());
		boolean lowFlagEx = false;
		boolean normalFlagEx = false;
		boolean lowFlagSh = false;
		boolean normalFlagSh = false;
		// Lower reading: below 60 is low, 60 to 90 is normal, above 90 sets neither flag.
		if(exValue < 60)
		{
			lowFlagEx = true;
		}
		else if(exValue <= 90)
		{
			normalFlagEx = true;
		}
		// Upper reading: below 90 is low, 90 to 140 is normal, above 140 sets neither flag.
		if(shValue < 90)
		{
			lowFlagSh = true;
		}
		else if(shValue <= 140)
		{
			normalFlagSh = true;
		}
		// Normal needs both readings in range, and a low reading wins over a high one. Examples:
		// 80/130 gives normal, 55/150 gives low because the lower reading is low, 95/120 gives up
		// because the lower reading is above 90.
		return normalFlagEx && normalFlagSh ? Constants.FLAG_PRESS_NORMAL :(lowFlagEx || lowFlagSh ? Constants.FLAG_PRESS_LOW : Constants.FLAG_PRESS_UP); //1:正常，0：偏低 2：偏高
	}
	/**
	 * The normal ceiling depends on the time type: 7.2 when the type equals SUGAR_TIME_TYPE_EMPTY,
	 * 10 otherwise. The floor is 4.4 in both cases. For example, 8.0 is up with the empty type and
	 * normal with any other type.
	 */
	private int getSugarFlag(DetailSugar detailSugar) {
			int flag = 0;
			// getTimeType is a string parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException.
			if(Integer.parseInt(detailSugar.getTimeType()) == Constants.SUGAR_TIME_TYPE_EMPTY)
			{
				flag =  (detailSugar.getSugarValue() < 4.4) ? Constants.FLAG_SUGAR_LOW:(detailSugar.getSugarValue() <= 7.2) ? Constants.FLAG_SUGAR_NORMAL : Constants.FLAG_SUGAR_UP;
			}
			else
			{
				flag =  (detailSugar.getSugarValue() < 4.4) ? Constants.FLAG_SUGAR_LOW:(detailSugar.getSugarValue() <= 10) ? Constants.FLAG_SUGAR_NORMAL : Constants.FLAG_SUGAR_UP;
			}
			return flag; //1:正常，0：偏低 2：偏高
	}
	/**
	 * BMI below 18.5 is low, from 18.5 up to but not including 24 is normal, and 24 or more is up.
	 * For example, 23.9 is normal and 24.0 is up.
	 */
	private int getBMIFlag(DetailBMI detailBMI) {
		return (detailBMI.getBmi() < 18.5)? Constants.FLAG_BMI_LOW : (detailBMI.getBmi() < 24) ?  Constants.FLAG_BMI_NORMAL : Constants.FLAG_BMI_UP; //1:正常，0：偏低 2：偏高
	}

	/**
	 * Builds a photo row for "food" and "other" statuses. Besides the common fields, it gives the
	 * row its own grid adapter over the detail's picture list.
	 */
	private StatusDataPhoto getDatapPhoto(Status status)
	{
		addDataPhoto = new StatusDataPhoto();
		addDataPhoto.setStatusesId(status.getStatusId());
		addDataPhoto.setStatusType(Constants.STATUS_TYPE_PHOTO);
		try {
			detailPhoto = JsonMapper.parseJsonObject(status.getStatusDetail().toString(), DetailPhoto.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailPhoto == null) {
			return null;
		}
		addDataPhoto.setDetailPhoto(detailPhoto);
		addDataPhoto.setHeaderName(getHeaderName(detailPhoto.getUid()));
		addDataPhoto.setHeaderImgUrl(getHeaderImgUrl(detailPhoto.getUid()));
		addDataPhoto.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportPhoto = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		addDataPhoto.setSupportList(supportPhoto);
		addDataPhoto.setHasSupport(getHasSupport(supportPhoto));
		Log.i("jun_tag", "jun_tag  supportPhoto: "+supportPhoto.size());
		addDataPhoto.setAddTime(status.getAddTime());
		addDataPhoto.setTimeShow(getTimeShow(detailPhoto.getAddTime()));
		// The grid adapter is made with the activity as context while running on the background
		// thread, so this builder needs the fragment to still be attached.
		addDataPhoto.setPhotoGridAdapter(new ItemGridAdapter(getActivity(), addDataPhoto.getDetailPhoto().getPictureList()));
		return addDataPhoto;
	}

	/**
	 * Service rows parse no JSON: the raw status detail is kept as the message, so this builder
	 * never returns null. The row gets no author, comments or likes.
	 */
	private StatusDataService getDataService(Status status)
	{
		addDataService = new StatusDataService();
		addDataService.setStatusesId(status.getStatusId());
		addDataService.setStatusType(Constants.STATUS_TYPE_SERVICE);
		addDataService.setDetailMsg(status.getStatusDetail());
		addDataService.setAddTime(status.getAddTime());
		// The time label comes from the status record's add time, since there is no detail object.
		addDataService.setTimeShow(getTimeShow(addDataService.getAddTime()));
		return addDataService;
	}


	/**
	 * Builds a weight row the same way as the pressure builder and adds a BMI range flag from
	 * getBMIFlag.
	 */
	private StatusDataBMI getDataBMI(Status status)
	{
		addDataBMI = new StatusDataBMI();
		addDataBMI.setStatusesId(status.getStatusId());
		addDataBMI.setStatusType(Constants.STATUS_TYPE_BMI);
		try {
			detailBMI = JsonMapper.parseJsonObject(status.getStatusDetail().toString(), DetailBMI.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailBMI == null) {
			return null;
		}
		addDataBMI.setDetailBMI(detailBMI);
		addDataBMI.setHeaderName(getHeaderName(detailBMI.getUid()));
		addDataBMI.setHeaderImgUrl(getHeaderImgUrl(detailBMI.getUid()));
		addDataBMI.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportBmi = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportBmi: "+supportBmi.size());
		addDataBMI.setSupportList(supportBmi);
		addDataBMI.setHasSupport(getHasSupport(supportBmi));
		addDataBMI.setAddTime(status.getAddTime());
		addDataBMI.setTimeShow(getTimeShow(detailBMI.getAddTime()));
		addDataBMI.setBmiFlag(getBMIFlag(detailBMI));
		return addDataBMI; 
	}

	/**
	 * Builds a medicine row with the common fields only; medicine rows get no range flag.
	 */
	private StatusDataMedicine getDataMedicine(Status status)
	{
		addDataMedicine = new StatusDataMedicine();
		addDataMedicine.setStatusesId(status.getStatusId());
		addDataMedicine.setStatusType(Constants.STATUS_TYPE_MEDICINE);
		try {
			detailMedicine = JsonMapper.parseJsonObject(status.getStatusDetail().toString(), DetailMedicine.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailMedicine == null) {
			return null;
		}
		addDataMedicine.setDetailMedicine(detailMedicine);
		addDataMedicine.setHeaderName(getHeaderName(detailMedicine.getUid()));
		addDataMedicine.setHeaderImgUrl(getHeaderImgUrl(detailMedicine.getUid()));
		addDataMedicine.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportMedicine = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportMedicine: "+supportMedicine.size());
		addDataMedicine.setSupportList(supportMedicine);
		addDataMedicine.setHasSupport(getHasSupport(supportMedicine));
		addDataMedicine.setAddTime(status.getAddTime());
		addDataMedicine.setTimeShow(getTimeShow(detailMedicine.getAddTime()));
		return addDataMedicine; 
	}

	/**
	 * Builds a sports row with the common fields only; sports rows get no range flag.
	 */
	private StatusDataSports getDataSports(Status status)
	{
		addDataSports = new StatusDataSports();
		addDataSports.setStatusesId(status.getStatusId());
		addDataSports.setStatusType(Constants.STATUS_TYPE_SPORTS);
		try {
			detailSports = JsonMapper.parseJsonObject(status.getStatusDetail().toString(), DetailSports.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailSports == null) {
			return null;
		}
		addDataSports.setDetailSports(detailSports);
		addDataSports.setHeaderName(getHeaderName(detailSports.getUid()));
		addDataSports.setHeaderImgUrl(getHeaderImgUrl(detailSports.getUid()));
		addDataSports.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportSports = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportSports: "+supportSports.size());
		addDataSports.setSupportList(supportSports);
		addDataSports.setHasSupport(getHasSupport(supportSports));
		addDataSports.setAddTime(status.getAddTime());
		addDataSports.setTimeShow(getTimeShow(detailSports.getAddTime()));
		return addDataSports; 
	}

	/**
	 * Builds a sugar row and adds a range flag from getSugarFlag, which reads the detail's time
	 * type and value.
	 */
	private StatusDataSugar getDataSugar(Status status)
	{
		addDataSugar = new StatusDataSugar();
		addDataSugar.setStatusesId(status.getStatusId());
		addDataSugar.setStatusType(Constants.STATUS_TYPE_SUGAR);
		try {
			detailSugar = JsonMapper.parseJsonObject(status.getStatusDetail().toString(), DetailSugar.class);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		if (detailSugar == null) {
			return null;
		}
		addDataSugar.setDetailSugar(detailSugar);
		addDataSugar.setHeaderName(getHeaderName(detailSugar.getUid()));
		addDataSugar.setHeaderImgUrl(getHeaderImgUrl(detailSugar.getUid()));
		addDataSugar.setCommentsList(HomeStatusLogic.getInstance().getListComment(status.getStatusId()));
		supportSugar = HomeStatusLogic.getInstance().getListLikeStatus(status.getStatusId());
		Log.i("jun_tag", "jun_tag  supportSugar: "+supportSugar.size());
		addDataSugar.setSupportList(supportSugar);
		addDataSugar.setHasSupport(getHasSupport(supportSugar));
		addDataSugar.setAddTime(status.getAddTime());
		addDataSugar.setTimeShow(getTimeShow(detailSugar.getAddTime()));
		addDataSugar.setSugarFlag(getSugarFlag(detailSugar));
		return addDataSugar;
	}

	/**
	 * All time labels in this class come from here, so changing the format means changing only
	 * this call.
	 */
	private final TimeShow getTimeShow(long addTime) {
		return TimeHandle.format(addTime);
	}

	/**
	 * Returns true as soon as any like in the list belongs to the current user; an empty list
	 * gives false.
	 */
	private boolean getHasSupport(List<LikeStatus> supportSports) {
		boolean hasSupport = false;
		for(LikeStatus likeStatus : supportSports)
		{
			if(likeStatus.getUserId() == UserLogic.getInstance().getUserInfo().getUserId())
			{
				hasSupport = true;
				break;
			}
		}
		return hasSupport;
	}

	/**
	 * The current user's avatar comes from the user info. Other users are looked up by a linear
	 * scan of the cached friend list, which InitStausTask and the other tasks refresh before
	 * building rows. An id not in the list gives null.
	 */
	private String getHeaderImgUrl(int uid) {
		if(uid != UserLogic.getInstance().getUserInfo().getUserId())
		{
			List<FriendInfo> friendList = UniApplication.getInstance().getFriendList();
			Iterator<FriendInfo> mIterator = friendList.iterator();
			while(mIterator.hasNext())
			{
				FriendInfo mInfoTemp = mIterator.next();
				if(mInfoTemp.getUserId() == uid)
				{
					return mInfoTemp.getAvatarUrl();
				}
			}
			return null;
		}
		else
		{
			return UserLogic.getInstance().getUserInfo().getAvatar();
		}
	}

	/**
	 * The current user's nickname falls back to the mark number when it is empty; friends get the
	 * same fallback. A uid not in the friend list returns null instead of an empty string.
	 */
	private String getHeaderName(int uid) {
		FCLog.d(this, "getHeaderName:" + uid);
		String nickname = "";
		if(uid == UserLogic.getInstance().getUserInfo().getUserId())//我自己
		{
			nickname = UserLogic.getInstance().getUserInfo().getNickname();
			if(nickname.equals(""))
			{
				nickname = UserLogic.getInstance().getUserInfo().getMarkNumber() + "";
			}
		}
		else//朋友表中查找
		{
			List<FriendInfo> friendList = UniApplication.getInstance().getFriendList();
			if(friendList == null)
			{
				friendList = UniApplication.getInstance().getFriendList();
			}
			FriendInfo mInfo = new FriendInfo();
			mInfo.setUserId(uid);
			// indexOf uses a probe FriendInfo carrying only the user id, so the match depends on
			// how FriendInfo defines equality.
			int infoIndex = friendList.indexOf(mInfo);
			if(infoIndex > -1)
			{
				nickname = friendList.get(infoIndex).getNickName();
				if(nickname.equals(""))
				{
					nickname = friendList.get(infoIndex).getMarkNumber() + "";
				}
			}
			else
			{
				return null;
			}
		}
		return nickname;
	}

	/**
	 * Records the state for onScroll's load check. It sets isInit on every state change, not only
	 * the first.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
		isInit = true;
	}

	/**
	 * Called on every scroll frame. It decides whether the footer is needed and whether to page in
	 * older rows.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		FCLog.d(this, "visibleItemCount:" + visibleItemCount + "totalItemCount:" + totalItemCount);
		start_index = firstVisibleItem;
		// end_index is one past the last visible row, so firstVisibleItem 3 with 5 visible rows
		// gives 8.
		end_index = firstVisibleItem + visibleItemCount;

		// When every row fits on screen there is nothing to scroll to, so the footer is hidden and
		// no load starts.
		if(visibleItemCount == totalItemCount)
		{
			bottomAutoLoadView.setVisibility(View.GONE);
		}
		else
		{
			// True once the last visible row reaches the end: for example, first 10 plus 6 visible
			// is 16, which is at least a total of 16.
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
			FCLog.d(this, "loadMore:" + loadMore + " mIsLoadingMore:" + mIsLoadingMore + " listView.getState():" + listView.getState() + " mCurrentScrollState:" + mCurrentScrollState);
			// This skips loading if a load is already running or a pull refresh is in progress.
			// Loads start only while the user scrolls or flings, never in the idle state.
			if(!mIsLoadingMore && loadMore && listView.getState() != State.REFRESHING && mCurrentScrollState != SCROLL_STATE_IDLE)
			{
				bottomAutoLoadView.setVisibility(View.VISIBLE);
				mIsLoadingMore = true;
				onLoadMore();
			}
		}

	}

	/**
	 * Guards against starting a second page load while one is running; it is set in onScroll and
	 * cleared in onLoadMoreFinish.
	 */
	private boolean mIsLoadingMore;

	/**
	 * Called from GetHomeAutoStausTask.onPostExecute on the UI thread, in both the empty and
	 * non-empty cases.
	 */
	private void onLoadMoreFinish() {
		mIsLoadingMore = false;
		bottomAutoLoadView.setVisibility(View.GONE);
	}

	private void onLoadMore() {
		FCLog.d(this, "onLoadMore!");
		new GetHomeAutoStausTask().execute();
	}


	/**
	 * Request code 0 comes from the notification banner's click handler; after that screen
	 * returns, the banner is hidden.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(rlNotification.getVisibility() == View.VISIBLE)
			{
				rlNotification.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	public HomeLvAdapter getHomeAdapter(){
		return listPostAdapter;
	}

	/**
	 * Subscribes to two actions: one triggers a server fetch, the other a reload from the local
	 * database.
	 */
	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		return super.onCreateBroadcastConfig().addConfig("status.success", this).addConfig("notify.home.data.changed", this);
	}

	@Override
	public void onBroadcast(Intent intent) {
		super.onBroadcast(intent);
		// "status.success" fetches from the server with the hosting activity.
		// "notify.home.data.changed" reloads everything from the database without a network call.
		if(intent.getAction().equals("status.success"))
		{
			getHomeStatusFromServer(DataSource.getInstance().getPrefStore().getLashFlushTime(),(FCActivity)getActivity());
		}
		else if(intent.getAction().equals("notify.home.data.changed"))
		{
			new InitStausTask().execute();
		}
	}
	
	/**
	 * Builds the report/copy popup once. Both actions share this fragment's onClick and act on the
	 * row given by location.
	 */
	private void initPopWindow() {
		View popupView = getActivity().getLayoutInflater().inflate(R.layout.layout_popupwindow, null);
	
		TextView tvJubao = (TextView) popupView.findViewById(R.id.tv_jubao);
		tvJubao.setOnClickListener(this);
		TextView tvCopy = (TextView)popupView.findViewById(R.id.tv_copy);
		tvCopy.setOnClickListener(this);

		// Width wraps its content, height is fixed at 50 dp, and the popup is focusable so it
		// receives touches.
		mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				UIUtils.dip2pix(50), true);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, on older platform versions, an outside touch can
		// dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
	}

	/**
	 * Both actions act on the row chosen in the item-click handler and close the popup afterwards.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jubao:
			Intent intent=new Intent(getActivity(),JuBaoActivity.class);
			// Passes the row's status id under the "position" key, not its list position.
			intent.putExtra("position", listPostAdapter.getListStatusDatas().get(location).getStatusesId());
			startActivity(intent);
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
	 * Copies the remark of the selected row, or a service row's message, to the clipboard. A type
	 * that matches no case leaves content empty, which counts as nothing to copy.
	 */
	private void copy2Clipboard() {
		String content = "";
		int statusType = listPostAdapter.getListStatusDatas().get(location).getStatusType();
		switch(statusType)
		{
		case Constants.STATUS_TYPE_PHOTO:
			content = ((StatusDataPhoto)listPostAdapter.getListStatusDatas().get(location)).getDetailPhoto().getRemark();
			break;
		case Constants.STATUS_TYPE_MEDICINE:
			content = ((StatusDataMedicine)listPostAdapter.getListStatusDatas().get(location)).getDetailMedicine().getRemark();
			break;
		case Constants.STATUS_TYPE_SUGAR:
			content = ((StatusDataSugar)listPostAdapter.getListStatusDatas().get(location)).getDetailSugar().getRemark();
			break;
		case Constants.STATUS_TYPE_SPORTS:
			content = ((StatusDataSports)listPostAdapter.getListStatusDatas().get(location)).getDetailSports().getRemark();
			break;
		case Constants.STATUS_TYPE_BMI:
			content = ((StatusDataBMI)listPostAdapter.getListStatusDatas().get(location)).getDetailBMI().getRemark();
			break;
		case Constants.STATUS_TYPE_PRESSED:
			content = ((StatusDataPressed)listPostAdapter.getListStatusDatas().get(location)).getDetailPressed().getRemark();
			break;
		case Constants.STATUS_TYPE_SERVICE:
			content = ((StatusDataService)listPostAdapter.getListStatusDatas().get(location)).getDetailMsg();
			break;
		}
		// Whitespace-only text counts as empty, so the user gets the no-content toast instead of
		// an empty copy.
		if(content.trim().equals(""))
		{
			UIUtils.toast(R.string.no_copy_content);
		}
		else
		{
			// Before Honeycomb only android.text.ClipboardManager exists; from Honeycomb on, text
			// goes in as a ClipData with a label.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(content);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Copied Text", content);
				clipboard.setPrimaryClip(clip);
			}

			UIUtils.toast(R.string.already_copy);
		}
	}

	/**
	 * Keeps currentItem in step with the pager's selected page; the scroll callbacks are left
	 * empty.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

}
