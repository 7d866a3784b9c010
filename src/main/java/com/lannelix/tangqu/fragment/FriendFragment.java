/*
 * Shows the friend list inside a pull-to-refresh scroll view, with rows that open the
 * friend-search and pending-request screens and a badge that counts pending requests. A refresh,
 * from either a pull or refresh(), starts two independent paths. In the first,
 * GetFriendFlushTimeTask reads the stored flush time off the main thread and then requests the
 * full list. Its response, or an empty array on error, goes to InsertFriendTask, which adds each
 * entry through FriendLogic and shows what FriendLogic then returns. In the second,
 * callFriendRequestApi updates the badge. NEED_REFRESH ties a visit to the request screen to one
 * refresh on the next onResume.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.interfaces.Refreshable;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.activity.FriendAskedActivity;
import com.lannelix.tangqu.activity.FriendSearchActivity;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.network.api.FriendListApi;
import com.lannelix.tangqu.network.api.FriendRequestApi;
import com.lannelix.tangqu.network.result.FriendRequestResult;
import com.lannelix.tangqu.singleton.SingletonFactory;
import com.lannelix.tangqu.widget.BackNavBar;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.ListViewForScrollView;
import com.lannelix.tangqu.widget.listener.FriendClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class FriendFragment extends BaseFragment implements Refreshable {
	private RelativeLayout rlMain;
	private LinearLayout friendSearch;
	private LinearLayout friendAsked;
	private TextView tvBadge;
	private PullToRefreshScrollView refreshView;
	private ListViewForScrollView friendListView;
	/**
	 * Created in initViews and filled only by InsertFriendTask.onPostExecute on the main thread.
	 */
	FriendAdapter adapter;
	private UITableView tableViewFirst,tableViewSecond;
	public static final String TAG = FriendFragment.class.getSimpleName();
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	/**
	 * Set when the pending-request screen is opened; onResume consumes it so that returning from
	 * that screen reloads both the list and the badge once.
	 */
	private boolean NEED_REFRESH = false;

	@Override
	protected View innerCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View rootView = paramLayoutInflater.inflate(
				R.layout.fragment_tabfriend, null);
		setContentView(rootView);
		setTitle();
		initViews();
		return rootView;
	}

	private void setTitle() {
		backNavBar.initNavTitle("好友", "");
	}

	private void initViews() {
		rlMain = (RelativeLayout) findViewById(R.id.main_rl);
		friendSearch = (LinearLayout) findViewById(R.id.ll_friend_search);
		friendAsked = (LinearLayout) findViewById(R.id.ll_friend_asked);
		friendSearch.setOnClickListener(listener);
		friendAsked.setOnClickListener(listener);
		refreshView = (PullToRefreshScrollView)findViewById(R.id.main_friend_scrollview);
		friendListView = (ListViewForScrollView) findViewById(R.id.list_view_friend);
		adapter = new FriendAdapter(getActivity());
		friendListView.setAdapter(adapter);
		tvBadge = (TextView) findViewById(R.id.tv_badge);
		backNavBar.setBackNavListener(mBackListener);
		// Only a downward pull from the top starts a refresh; there is no pull-up load from the
		// bottom.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull runs the same two steps as refresh(); the list task and the badge request
				// do not wait for each other.
				new GetFriendFlushTimeTask().execute();
				callFriendRequestApi();
			}
		});
	}

	public BackNavBar.OnBackNavClickListener mBackListener=new BackNavBar.OnBackNavClickListener(){
		@Override
		public void onBackClick() {
			// Back does not pop this fragment; it broadcasts this action, and whatever receiver is
			// registered for it decides what happens next.
			Intent intent = new Intent("go.home.action");
			getActivity().sendBroadcast(intent);
			Log.i("borad", "borad cast: onClick");
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		// Shared across clicks; each case overwrites it before starting the activity.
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
				// Starting the activity does not block, so the flag is only read later, when
				// onResume runs after the user comes back.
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
			// The back stack entry lets back restore main_rl's previous content; a null fragment
			// leaves everything unchanged.
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	private void getFriendFromServer(long flushTime) {
		// Successful responses go to friendListListener and failures to errorListener; TAG is what
		// onStop later cancels by.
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
			// On failure the task still runs with an empty array, so nothing is added but the
			// stored list is read back, shown, and the pull indicator is ended. Because
			// callFriendRequestApi uses this same listener, a failed badge request also reloads
			// the list from storage.
			new InsertFriendTask().execute(new FriendInfo[0]);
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
			// 刷新时间固定传入0
			getFriendFromServer(0);
		}

	}

	private class InsertFriendTask extends
			AsyncTask<FriendInfo[], Void, List<FriendInfo>> {
		@Override
		protected List<FriendInfo> doInBackground(FriendInfo[]... params) {
			// params[0] is the single array given to execute(); the list returned afterwards is
			// whatever FriendLogic stores, not only this response.
			for (FriendInfo friendInfo : params[0]) {
				FriendLogic.getInstance().addFriend(friendInfo);
				
			}
			return FriendLogic.getInstance().getFriends();
		}

		@Override
		protected void onPostExecute(List<FriendInfo> result) {
			super.onPostExecute(result);
			// Runs on the main thread, so publishing the list to the application and updating the
			// adapter and views is done here rather than in doInBackground.
			UniApplication.getInstance().setFriendList(result);
			adapter.setItems(result);
			adapter.notifyDataSetChanged();
			refreshView.onRefreshComplete();
			// Resets the container to its top after the new rows are laid out.
			rlMain.scrollTo(0, 0);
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
			// getItem returns Object, so the cast relies on the adapter holding only FriendInfo
			// items.
			final FriendInfo ui = (FriendInfo) getItem(position);
			// The click listener gets the username and the JSON form of this entry, so a tapped
			// row carries its full data onward.
			v.setOnClickListener(new FriendClickListener(getActivity(),ui.getUsername(),ui.writeJson()));
			CircleImageView imgAvatar = (CircleImageView) v.findViewById(R.id.friend_asked_header_img);
			TextView tvNickName = (TextView) v.findViewById(R.id.friend_asked_nickname);
			tvNickName.setText(ui.getNick());
			TextView tvFriendType = (TextView) v.findViewById(R.id.tv_friend_type);
			tvFriendType.setText(FriendInfo.getType(ui.getType()));
			// avatar_holder is set as the default drawable before the avatar URL is loaded into
			// the circular view.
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
			// Logs only when a non-empty list grows; for example, count 3 with a new list of 5
			// prints, while the first load (count 0) prints nothing.
			if (this.getCount() > 0 && this.getCount() < listT.size()) {
				System.out.println("去刷新数据吧");
			}
			// 追加10条占位好友数据
			for (int i = 0; i < 10; i++) {
				FriendInfo info = new FriendInfo();
				info.setAvatarUrl("");
				info.setMarkNumber("12345");
				info.setSex(1);
				info.setType(1);
				// Each placeholder has an empty avatar URL, mark number "12345", sex 1 and type 1;
				// for a 4-friend result the adapter receives 14 rows, because listT itself is
				// extended.
				listT.add(info);
			}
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
			// Both a null array and an empty one hide the badge; only a positive count shows it,
			// so 3 pending requests display "3".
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
			// Cleared before refreshing so that a later resume does not refresh again.
			NEED_REFRESH=false;
			refresh();
		}
		
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancels by TAG, the tag that both getFriendFromServer and callFriendRequestApi send
		// their requests under.
		RequestManager.getInstance().cancel(TAG);
	}

	@Override
	public void refresh() {
		// The same two steps that a pull runs, with no login check.
		new GetFriendFlushTimeTask().execute();
		callFriendRequestApi();
	}

}
