/*
 * Shows the friend list in a pull-to-refresh list view whose header holds the friend-search and
 * pending-request rows and the request badge. innerCreateView builds the list, adds the header and
 * starts the first refresh. refresh() does nothing unless UniRuntime reports a login. When it
 * runs, GetFriendFlushTimeTask requests the full list, and InsertFriendTask replaces the stored
 * friends with the response and shows them, while callFriendRequestApi updates the badge in
 * parallel. A failure in either request only ends the pull indicator. NEED_REFRESH gives one
 * refresh on the resume that follows a visit to the request screen.
 */
package com.lannelix.tangqu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.interfaces.Refreshable;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.UniRuntime;
import com.lannelix.tangqu.activity.FriendAskedActivity;
import com.lannelix.tangqu.activity.FriendSearchActivity;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.network.api.FriendListApi;
import com.lannelix.tangqu.network.api.FriendRequestApi;
import com.lannelix.tangqu.network.result.FriendRequestResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.listener.FriendClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FriendFragmentNew extends BaseFragment implements Refreshable {
	private LinearLayout friendSearch;
	private LinearLayout friendAsked;
	private TextView tvBadge;
	private PullToRefreshListView listView;
	FriendAdapter adapter;
	/**
	 * Derived from FriendFragment's class, so both fragments send and cancel requests under the
	 * same string, "FriendFragment".
	 */
	public static final String TAG = FriendFragment.class.getSimpleName();
	private boolean NEED_REFRESH = false;
	private ImageButton titleBack;

	@Override
	protected View innerCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View rootView = paramLayoutInflater.inflate(
				R.layout.fragment_tabfriend_new, null);
		setContentView(rootView);
		initViews();
		// initPageView uses the listView and adapter created by initViews, so it must run second;
		// refresh() follows once the header and adapter are in place.
		initPageView();
		refresh();
		return rootView;
	}
	
	private final void initPageView() {
		final View pageView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_friend_header, null);
		tvBadge = (TextView) pageView.findViewById(R.id.tv_badge);
		friendSearch = (LinearLayout) pageView.findViewById(R.id.ll_friend_search);
		friendAsked = (LinearLayout) pageView.findViewById(R.id.ll_friend_asked);
		friendSearch.setOnClickListener(listener);
		friendAsked.setOnClickListener(listener);
		// The header is added before the adapter is set; passing false makes it non-selectable,
		// and it takes position 0 in the inner ListView.
		listView.getRefreshableView().addHeaderView(pageView, null, false);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		listView = (PullToRefreshListView)findViewById(R.id.friend_list_view);
		// Removes the divider lines between rows.
		listView.getRefreshableView().setDivider(null);
		adapter = new FriendAdapter(getActivity());
		titleBack = (ImageButton) findViewById(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("go.home.action");
				getActivity().sendBroadcast(intent);
				Log.i("borad", "borad cast: onClick");
			}
		});
		// Only a downward pull from the top starts a refresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Unlike refresh(), the pull handler starts both steps without checking the login
				// state.
				new GetFriendFlushTimeTask().execute();
				callFriendRequestApi();
			}
		});
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_friend_search:
				intent = new Intent(getActivity(),FriendSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_friend_asked:
				intent = new Intent(getActivity(),FriendAskedActivity.class);
				startActivity(intent);
				// Read in onResume after the user returns from the request screen.
				NEED_REFRESH = true;
				break;
			default:
				break;
			}
		}
	};

	public void switchFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, fragment);
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	private void getFriendFromServer(long flushTime) {
		RequestManager.getInstance().call(
				new FriendListApi(flushTime, friendListListener, errorListener,
						null), TAG);
	}

	private Response.Listener<FriendInfo[]> friendListListener = new Response.Listener<FriendInfo[]>() {

		@Override
		public void onResponse(FriendInfo[] response) {
			new InsertFriendTask().execute(response);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Ends only the pull indicator; no task runs, so the list keeps its previous rows. The
			// badge request shares this listener.
			listView.onRefreshComplete();
		}
	};

	// 读取本地上次刷新时间，然后从服务器拉取好友列表
	private class GetFriendFlushTimeTask extends
			AsyncTask<Void, Void, Long> {
		@Override
		protected Long doInBackground(Void... params) {
			return FriendLogic.getInstance()
					.getLastFriendFlushTime();
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			getFriendFromServer(0);
		}

	}

	private class InsertFriendTask extends
			AsyncTask<FriendInfo[], Void, List<FriendInfo>> {
		@Override
		protected List<FriendInfo> doInBackground(FriendInfo[]... params) {
			// The stored list is wiped first so it matches the response exactly.
			FriendLogic.getInstance().deleteFriendAll();
			// params[0] is the single array passed to execute().
			FriendInfo[] infos = params[0];
			for (FriendInfo friendInfo : infos) {
				FriendLogic.getInstance().addFriend(friendInfo);
				
			}
			return FriendLogic.getInstance().getFriends();
		}

		@Override
		protected void onPostExecute(List<FriendInfo> result) {
			super.onPostExecute(result);
			UniApplication.getInstance().setFriendList(result);
			// Runs on the main thread, so the application list and the adapter are updated here
			// rather than in doInBackground.
			adapter.setItems(result);
			adapter.notifyDataSetChanged();
			// Ends the pull indicator on the success path; the error listener ends it itself.
			listView.onRefreshComplete();
		}
	}

	/**
	 * 好友列表适配器
	 *
	 */
	public class FriendAdapter extends FCListAdapter<FriendInfo> {
		
		private Context context;
		public FriendAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void bindView(int position, View v) {
			final FriendInfo ui = (FriendInfo) getItem(position);
			v.setOnClickListener(new FriendClickListener(getActivity(),ui.getUsername(),ui.writeJson()));
			CircleImageView imgAvatar = (CircleImageView) v.findViewById(R.id.friend_asked_header_img);
			TextView tvNickName = (TextView) v.findViewById(R.id.friend_asked_nickname);
			TextView tvFriendType = (TextView) v.findViewById(R.id.tv_friend_type);
			tvFriendType.setText(FriendInfo.getType(ui.getType()));
			// Falls back to the mark number when the nick is empty; a nick of "" with mark "12345"
			// shows "12345".
			tvNickName.setText(ui.getNick().equals("")?ui.getMarkNumber():ui.getNick());
			SingletonFactory.getInstance()
			.getImageLoader()
			.setDefaultDrawable(R.drawable.avatar_holder)
			.get(ui.getAvatarUrl(), imgAvatar);
			
		}

		@Override
		protected int getReuseId() {
			return R.id.reuse_view;
		}

		@Override
		protected View newView(LayoutInflater layoutInflater, View adapterView,
				ViewGroup vg) {
			return layoutInflater.inflate(R.layout.tab_friend_list_view_item,
					null);
		}
		
		@Override
		public void setItems(List<FriendInfo> listT) {
			Log.e(TAG, "size = " + listT.size() + ", count = " + this.getCount() );
			// Logs only when a non-empty list grows; for example, count 3 with a new list of 5.
			if (this.getCount() > 0 && this.getCount() < listT.size()) {
				System.out.println("去刷新数据吧");
			}
			// The list is passed on as received, so the row count equals the number of stored
			// friends.
			super.setItems(listT);
		}
	}
	
	private void callFriendRequestApi() {
		RequestManager.getInstance().call(
				new FriendRequestApi(friendRequestlistener, errorListener,
						null), TAG);
	}
	
	// 好友请求API监听
	public Response.Listener<FriendRequestResult> friendRequestlistener = new Response.Listener<FriendRequestResult>() {

		@Override
		public void onResponse(FriendRequestResult response) {
			FriendRequestResult.FriendRequestInfo[] infos = response.getFriendRequest();
			// Null and empty both hide the badge; only a positive count shows it, so 2 requests
			// display "2".
			if (infos == null) {
				tvBadge.setVisibility(View.GONE);
			} else if (infos.length > 0) {
				tvBadge.setVisibility(View.VISIBLE);
				tvBadge.setText(String.valueOf(infos.length));
			} else {
				tvBadge.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if (NEED_REFRESH){
			// Cleared before refreshing so that a later resume does not repeat the refresh.
			NEED_REFRESH=false;
			refresh();
		}
		
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels by TAG, the tag that getFriendFromServer and callFriendRequestApi send their
		// requests under.
		RequestManager.getInstance().cancel(TAG);
	}

	@Override
	public void refresh() {
		// Without a login no task or request starts, including the first load from
		// innerCreateView.
		if(UniRuntime.getInstance().isUserLogin()){
			new GetFriendFlushTimeTask().execute();
			callFriendRequestApi();
		}
	}

}
