/*
 * Fetches the user's friend requests from the server and shows them in two UITableViews: incoming
 * requests that can be accepted, and requests already passed with their status. onResume sends
 * FriendRequestApi, and its listener hands the result to initViews(FriendRequestResult), which
 * clears and refills both tables. Each accept button sends FriendAgreeApi for that row's user, and
 * the success listener requests the list again, so the screen is rebuilt from the server's reply
 * after every accept.
 */
package com.lannelix.tangqu.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.easemob.applib.utils.LoaderImageUtil;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.network.api.FriendAgreeApi;
import com.lannelix.tangqu.network.api.FriendRequestApi;
import com.lannelix.tangqu.network.result.FriendAgreeResult;
import com.lannelix.tangqu.network.result.FriendRequestResult;
import com.lannelix.tangqu.views.FriendItemView;
import com.lannelix.tangqu.widget.BackNavBar;
import com.pelsalio.tangqu.widget.CircleImageView;
import com.lannelix.tangqu.widget.listener.FriendClickListener;

public class FriendAskedActivity extends BaseActivity {

	public static final String TAG=FriendAskedActivity.class.getSimpleName();
	@ViewId(value=R.id.lb_friend_ask)TextView tvFriendAsk;
	@ViewId(value=R.id.back_nav_bar) private BackNavBar backNavBar;
	private RelativeLayout addedview;
	private RelativeLayout askedview;
	@ViewId(value=R.id.lb_your_ask)TextView tvYourAsk;
	@ViewId(value=R.id.fl_main)FrameLayout rlMain;
	private UITableView tableView0;

	private UITableView tableView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		initViews();
	}

	private void setTitle(){
		backNavBar.initNavTitle("好友请求", "");
	}

	/**
	 * Looks up both tables and commits them while they are still empty, so they render before any
	 * data arrives; the overload that takes a result fills them later.
	 */
	private void initViews(){
		tableView0 = (UITableView) findViewById(R.id.tableView0);
		tableView1=(UITableView)findViewById(R.id.tableView1);
		Log.d("MainActivity", "total items: " + tableView0.getCount());
		tableView0.commit();
		tableView1.commit();
	}

	private void createList() {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(askedview==null){
		askedview = (RelativeLayout) mInflater.inflate(R.layout.friend_asked, null);
		}
		ViewItem viewItem = new ViewItem(askedview);
		tableView0.addViewItem(viewItem);
		if(addedview==null){
		addedview = (RelativeLayout) mInflater.inflate(R.layout.friend_added, null);
		}
		ViewItem addiewItem = new ViewItem(addedview);
		tableView1.addViewItem(addiewItem);
	}
	private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
		@Override
		public void onClick(int index,ImageView iv) {
			switch (index) {
			case 0:
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_asked;
	}
	@Override
	protected void onResume() {
		// Because the fetch runs on every resume rather than once in onCreate, the lists reload
		// each time the screen comes back to the foreground.
		super.onResume();
		callFriendRequestApi();
	}

	private void callFriendRequestApi(){
		// The request is tagged with the class name. Both the success and error callbacks are the
		// fields below.
		getRequestManager().call(new FriendRequestApi(listener, errorListener, getActivity()),TAG);
	}

	/**
	 * Forwards each successful response to the initViews overload that rebuilds the tables.
	 */
	public Response.Listener<FriendRequestResult> listener=new Response.Listener<FriendRequestResult>(){

		@Override
		public void onResponse(FriendRequestResult response) {
			initViews(response);
		}

	};
	public Response.ErrorListener errorListener=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initViews(FriendRequestResult friendRequestResult){
		final FriendRequestResult.FriendRequestInfo [] friendRequest=friendRequestResult.getFriendRequest();
		final FriendRequestResult.FriendRequestInfo [] friendAlreadyPass=friendRequestResult.getFriendRequestAlreadyPass();
		int count = 0;
		if(friendRequest != null){
			count = count + friendRequest.length;
		}
		if(friendAlreadyPass != null){
			count = count + friendAlreadyPass.length;
		}
		if(count == 0){
			UIUtils.showEmptyView(rlMain, "暂无请求");
		}
		// A null array and an empty array both hide the header and leave the table empty. Only the
		// empty array goes through commit.
		if(friendRequest!=null){
			if(friendRequest.length>0){
				tvFriendAsk.setVisibility(View.VISIBLE);
			}else{
				tvFriendAsk.setVisibility(View.GONE);
			}
			// Clearing before adding keeps repeated resumes and post-accept refreshes from
			// stacking duplicate rows.
			tableView0.clear();
			for(int i=0;i<friendRequest.length;i++){
				final FriendRequestResult.FriendRequestInfo friendRequestInfo=friendRequest[i];
				FriendItemView friendItemView=new FriendItemView(getActivity());
				// A nick equal to the empty string falls back to the mark number as the shown
				// name.
				friendItemView.renderNickName(friendRequest[i].getNick().equals("")?friendRequest[i].getMarkNumber():friendRequest[i].getNick());
				LoaderImageUtil.loadImageNormal(friendRequest[i].getAvatarUrl(), friendItemView.imgAvatar());
				// Copied into a final local so each row's click handler sends the accept for its
				// own user, not for the last row built.
				final String friendId=friendRequest[i].getUsername();
				friendItemView.setOnFriendAskBtnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callFriendAgreeApi(friendId);
					}
				});

				friendItemView.setUserId(friendRequest[i].getUsername());
				friendItemView.friendAskButton().setText("接受");
				// Tapping the row, as opposed to the button, passes the username and the info's
				// JSON form to FriendClickListener.
				friendItemView.setOnClickListener(new FriendClickListener(getActivity(),friendRequestInfo.getUsername(),friendRequestInfo.writeJson()));
				ViewItem viewItem = new ViewItem(friendItemView);
				tableView0.addViewItem(viewItem);
			}
			// Rows added to the table become visible only after commit.
			tableView0.commit();
		}else{
			tableView0.clear();
			tvFriendAsk.setVisibility(View.GONE);
		}if(friendAlreadyPass!=null){
			if (friendAlreadyPass.length>0) {
				tvYourAsk.setVisibility(View.VISIBLE);
			}else{
				tvYourAsk.setVisibility(View.GONE);
			}
			tableView1.clear();
			for(int i=0;i<friendAlreadyPass.length;i++){
				FriendRequestResult.FriendRequestInfo friendRequestInfo=friendAlreadyPass[i];
				FriendItemView friendItemView=new FriendItemView(getActivity());
				friendItemView.renderNickName(friendAlreadyPass[i].getNick().equals("")?friendAlreadyPass[i].getMarkNumber():friendAlreadyPass[i].getNick());
				LoaderImageUtil.loadImageNormal(friendAlreadyPass[i].getAvatarUrl(), friendItemView.imgAvatar());
				
				// Setting a null background strips the button's background. setBackground exists
				// only from API level 16 (JELLY_BEAN), so older devices use setBackgroundDrawable,
				// and the @TargetApi on the method covers the newer call.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
					friendItemView.friendAskButton().setBackground(null);
				} else {  
					friendItemView.friendAskButton().setBackgroundDrawable(null);
				}
				// These rows get no button listener; the button shows the returned status instead
				// of an accept action.
				friendItemView.setStatus(friendAlreadyPass[i].getStatus());
				ViewItem viewItem = new ViewItem(friendItemView);
				friendItemView.setOnClickListener(new FriendClickListener(getActivity(),friendRequestInfo.getUsername(),friendRequestInfo.writeJson()));
				tableView1.addViewItem(viewItem);
			}

			tableView1.commit();
		}else{
			tableView1.clear();
			tvYourAsk.setVisibility(View.GONE);
		}
	}
	class AskedHolder	{

		Button btnAsked;
		CircleImageView ivHeader;
		TextView tvNickName;
	}
	/**
	 * Shares errorListener with the list fetch.
	 */
	private void callFriendAgreeApi(String friendId){
		getRequestManager().call(new FriendAgreeApi(friendId, friendAgreeListener, errorListener, getActivity()), TAG);
	}
	private Response.Listener<FriendAgreeResult> friendAgreeListener=new Response.Listener<FriendAgreeResult>(){



		@Override
		public void onResponse(FriendAgreeResult response) {
			// Fetches the list again so both tables show the server's state after the accept.
			callFriendRequestApi();
		}
	};
}
