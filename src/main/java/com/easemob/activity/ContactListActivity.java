/*
 * Lists the user's friends from FriendLogic, filtered as the search box changes, and shows the
 * unread friend-request count. Pulling down at the top fetches the list from the server;
 * InsertFriendTask then replaces the stored friends in the background and refreshes on the UI
 * thread. refresh is the single reload path: it updates the count, rebuilds the filtered list from
 * the stored friends and notifies the adapter, and is called from resume, typing, sync listeners
 * and command broadcasts. Two sync listeners are registered in initDatas and removed in onDestroy.
 * A popup offers new group, friend search and a QR scan whose result is forwarded to the friend
 * search screen.
 */
package com.easemob.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.AppContext;
import com.easemob.applib.controller.HXSDKHelper;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.FriendSearchActivity;
import com.easemob.activity.ScanActivity;
import com.lannelix.tangqu.adapter.FriendsAdapter;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.FriendListApi;
import com.pelsalio.app.utils.PinyinUtils;
import com.lannelix.tangqu.utils.UIHelper;
import com.lannelix.tangqu.widget.EMPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends HXBaseActivity{
	/**
	 * The tag is built from HXMainActivity's simple name and is passed as the request tag of the
	 * friend list call.
	 */
	public static final String TAG = HXMainActivity.class.getSimpleName();
	public static ContactListActivity instance;
	private FriendsAdapter adapter;
	private ListView mContactList;
	private EditText etQuery;
	private EMPopupWindow mPopView;
	private TextView mRequestNum;
	private HXContactSyncListener contactSyncListener;
	private HXBlackListSyncListener blackListSyncListener;
	//下拉刷新
	private SwipeRefreshLayout swipeRefreshLayout;
	//搜索相关
	private List<FriendInfo> allFriendList;
	/**
	 * The list instance the adapter shows; doFilter clears and refills it rather than replacing
	 * it.
	 */
	private List<FriendInfo> filtedFriendList;
	/**
	 * Current search text; initDatas sets it to "" and every text change overwrites it before
	 * refresh.
	 */
	private String mFilterStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance points to the most recently created ContactListActivity until it is destroyed.
		instance = this;
		setContentView(R.layout.activity_contact_list);
		initViews();
		initDatas();
		// initHeadView must run before the first refresh in onResume, because refreshUnreadNum
		// writes to mRequestNum.
		initHeadView();
	}
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	@Override
	public void onDestroy() {
		// Removes the listeners added in initDatas from the SDK helper before the activity goes
		// away; instance is cleared only if it still points at this activity.
		if (contactSyncListener != null) {
			HXSDKHelper.getInstance().removeSyncContactListener(contactSyncListener);
			contactSyncListener = null;
		}
		if (blackListSyncListener != null) {
			HXSDKHelper.getInstance().removeSyncBlackListListener(blackListSyncListener);
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	private void initViews(){
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.contact_swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
	            android.R.color.holo_green_light,
	            android.R.color.holo_orange_light,
	            android.R.color.holo_red_light);
		mContactList = (ListView) findViewById(R.id.list_contact);
		mPopView = new EMPopupWindow(getActivity());
		mPopView.setOnPopupWindowClickListener(mPopViewListener);
		//下拉刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Asks the server for the friend list with flush time 0; the spinner is stopped by
				// errorListener or after InsertFriendTask finishes.
				getFriendsFromServer(0);
			}
		});
		mContactList.setOnScrollListener(new AbsListView.OnScrollListener() {
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {}
		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			      // Pull-to-refresh is enabled only while row 0 is the first visible row, so a
			      // downward swipe further down the list scrolls instead of starting a fetch.
			      if(firstVisibleItem==0){
			          swipeRefreshLayout.setEnabled(true);
			      }else{
			          swipeRefreshLayout.setEnabled(false);
			      }
		    }
		});
		//搜索相关初始化
		etQuery = (EditText) findViewById(R.id.query);
		etQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change re-runs the whole reload, so filtering is recomputed from the stored
				// friends on every keystroke.
				mFilterStr = s.toString();
				refresh();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	private View.OnClickListener mHeadlistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Each header row opens its own screen: friend requests, phone contacts to invite, or
			// groups.
			switch(v.getId()){
			case R.id.lin_friend_request:
				startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
				break;
			case R.id.lin_friend_invite:
				startActivity(new Intent(getActivity(), PhoneListActivity.class));
				break;
			case R.id.lin_friend_group:
				startActivity(new Intent(getActivity(), GroupsActivity.class));
				break;
			default: break;
			}
		}

	};
	private void initHeadView(){
		mRequestNum = (TextView)findViewById(R.id.tv_request_num);
		findViewById(R.id.lin_friend_request).setOnClickListener(mHeadlistener);
		findViewById(R.id.lin_friend_group).setOnClickListener(mHeadlistener);
		findViewById(R.id.lin_friend_invite).setOnClickListener(mHeadlistener);
	}
	/**
	 * 初始化列表数据和同步监听
	 */
	private void initDatas() {
		// An empty filter makes doFilter copy every friend, so the first refresh shows the full
		// list.
		mFilterStr = "";
		filtedFriendList = new ArrayList<FriendInfo>();
		allFriendList = new ArrayList<FriendInfo>();
		adapter = new FriendsAdapter(this, filtedFriendList, false);
		mContactList.setAdapter(adapter);

		//监听
		contactSyncListener = new HXContactSyncListener();
		HXSDKHelper.getInstance().addSyncContactListener(contactSyncListener);
		blackListSyncListener = new HXBlackListSyncListener();
		HXSDKHelper.getInstance().addSyncBlackListListener(blackListSyncListener);
	}

	private void refreshUnreadNum(){
		// With a positive count the number is shown; otherwise the view is made INVISIBLE, which
		// keeps its space in the layout.
		int num = UserLogic.getInstance().getUnreadMsgNum();
		if(num>0){
			mRequestNum.setText(num+"");
			mRequestNum.setVisibility(View.VISIBLE);
		}else{
			mRequestNum.setVisibility(View.INVISIBLE);
		}
	}
	public void refresh() {
		refreshUnreadNum();
		//搜索相关刷新
		getContactList();
		// Passes the same filtered instance doFilter just rebuilt, then tells the list view to
		// redraw.
		adapter.setList(filtedFriendList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取联系人列表并按检索条件过滤
	 */
	private void getContactList() {
		allFriendList.clear();
		// The field is replaced by whatever FriendLogic returns, so later filtering reads the
		// current stored friends.
		allFriendList = FriendLogic.getInstance().getFriends();
		//搜索相关
		doFilter(mFilterStr);
	}
	/**
	 * 检索，过滤联系人
	 * @param filterStr
	 */
	@SuppressLint("DefaultLocale")
	private void doFilter(String filterStr) {
		// Recreated only if null so the adapter keeps the same instance.
		if(filtedFriendList==null){
			filtedFriendList = new ArrayList<FriendInfo>();
		}
		filtedFriendList.clear();
		if(!TextUtils.isEmpty(filterStr)){ //检索
			// Both the query and each nick go through PinyinUtils.converterToFirstSpell and are
			// lowercased; a friend matches when its converted nick contains the converted query as
			// a substring, e.g. converted nick "abc" matches converted query "bc".
			String filterPinyin = PinyinUtils.converterToFirstSpell(filterStr.toString()).toLowerCase();
			// Guards against getFriends having returned null, which would otherwise fail in the
			// loop.
			if(allFriendList==null){
				allFriendList = new ArrayList<FriendInfo>();
			}
			for(FriendInfo friend:allFriendList){
				String rel = PinyinUtils.converterToFirstSpell(friend.getNick()).toLowerCase();
				if(rel.contains(filterPinyin)){
					filtedFriendList.add(friend);
				}
			}
		}else{//正常加载
			filtedFriendList.clear();
			// Reached for a null or empty filter, since TextUtils.isEmpty is true for both, and
			// shows every friend.
			filtedFriendList.addAll(allFriendList);
		}
	}
	public void toggleMore(View v){
		// Shows the popup menu anchored below the given view.
		mPopView.showAsDropDown(v);
	}
	private EMPopupWindow.OnPopupWindowClickListener mPopViewListener = new EMPopupWindow.OnPopupWindowClickListener(){
		public void onPopupWindowItemClick(int index) {
			// Item 0 creates a group, 1 opens friend search and 2 starts the scanner with request
			// code 12345, which onActivityResult checks for.
			switch(index){
			case 0: //创建群聊
				UIHelper.toNewGroup(getActivity());
				break;
			case 1: //搜索好友
				startActivity(new Intent(getActivity(), FriendSearchActivity.class));
				break;
			case 2: // 扫一扫
				Intent startScan = new Intent(getActivity(), ScanActivity.class);
				startActivityForResult(startScan, 12345);
				break;
			default: break;	
			}
		}
	};
	//监听黑名单同步
	class HXBlackListSyncListener implements HXSDKHelper.HXSyncListener {
		@Override
		public void onSyncSucess(final boolean success) {
			// The reload is posted to the UI thread; the success flag is not checked here, so the
			// list refreshes whether or not the blacklist sync succeeded.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//搜索相关刷新
					refresh();
				}
			});
		}
	}
	/**
	 * 监听联系人的回调
	 */
	class HXContactSyncListener implements HXSDKHelper.HXSyncListener {
		@Override
		public void onSyncSucess(final boolean success) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A successful contact sync reloads the list; a failed one only shows
							// a toast and leaves the list as it was.
							if (success) {
								//搜索相关刷新
								refresh();
							} else {
								UIUtils.toast(ContactListActivity.this.getResources().getString(R.string.get_failed_please_check));
							}
						}
					});
				}
			});
		}
	}
	@Override
	public BroadcastConfig onCreateBroadcastConfig() {
		// Adds the "com.tangqu.em.cmd" action to the broadcasts this activity receives.
		return super.onCreateBroadcastConfig().addConfig("com.tangqu.em.cmd",this);
	}
	//广播事件
	@Override
	public void onBroadcast(Intent paramIntent) {
		super.onBroadcast(paramIntent);
		if(paramIntent.getAction().equals("com.tangqu.em.cmd")){
			int type = paramIntent.getIntExtra("em_cmd_type", 0);
			// Type 1 updates only the request count; types 2 to 5 do a full reload; any other
			// type, including 0 for a missing extra, does nothing.
			if(type == 1){
				refreshUnreadNum();
			}else if(type == 2 || type == 3 || type == 4 || type == 5){
				refresh();
			}
		}
	}
	//获取好友信息
	public void getFriendsFromServer(long flushTime){
		// TAG is handed to RequestManager with the call; the response goes to friendListListener
		// and failures to errorListener.
		RequestManager.getInstance().call(new FriendListApi(flushTime, friendListListener, errorListener, null),TAG);
	}
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure only the spinner is stopped; stored friends and the list stay unchanged.
			FCLog.e(this, error.toString());
			swipeRefreshLayout.setRefreshing(false);
		}
	};
	private Response.Listener<FriendInfo[]> friendListListener = new Response.Listener<FriendInfo[]>(){
		@Override
		public void onResponse(FriendInfo[] response) {
			// The array is handed to an AsyncTask, so the store writes in doInBackground run off
			// the UI thread.
			new InsertFriendTask().execute(response);
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful scan from the request started by item 2 is handled; every other result
		// goes to the superclass.
		if (requestCode == 12345 && resultCode == RESULT_OK) {
			String barscanresult = intent.getStringExtra(ScanActivity.RESULT_EXTRA_STR);
			displayScannedResult(barscanresult);
		}else{
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	private void displayScannedResult(String barscanresult){
		Intent intent = new Intent();
		intent.setClass(getActivity(), FriendSearchActivity.class);
		// The scanned string is passed to FriendSearchActivity under the "markNumber" extra.
		intent.putExtra("markNumber", barscanresult);
		startActivity(intent);
	}
	private class InsertFriendTask extends AsyncTask<FriendInfo[],Void,List<FriendInfo>>{
		@Override
		protected List<FriendInfo> doInBackground(FriendInfo[]... params) {
			// Keyed by user name, so if the response repeats a user name only the last entry
			// reaches the in-memory friend list, though addFriend runs for every entry.
			Map<String, FriendInfo> userlist = new HashMap<String, FriendInfo>();
			//初始化数据，清空老数据
			FriendLogic.getInstance().deleteFriendAll();
			//添加好友
			FriendInfo[] infos = params[0];
			for(FriendInfo info:infos){
				FriendLogic.getInstance().addFriend(info);
				userlist.put(info.getUsername(), info);
			}
			//更新内存
			AppContext.getInstance().setFriendList(new ArrayList<FriendInfo>(userlist.values()));
			//初始化好友
			return FriendLogic.getInstance().getFriends();
		}
		@Override
		protected void onPostExecute(List<FriendInfo> result) {
			super.onPostExecute(result);
			Log.e("TAG", "更新好友列表成功");
			// Runs on the UI thread; refresh reads friends from FriendLogic again, so the result
			// argument is not used, then the spinner is stopped.
			refresh();
			swipeRefreshLayout.setRefreshing(false);
		}
	}
}
