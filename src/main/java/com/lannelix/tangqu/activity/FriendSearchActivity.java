/*
 * Searches for users by mark number, lists the matches, and lets the user open a match's detail
 * page or send it a friend request. A search starts from the button, from the keyboard's search
 * key, or from a "markNumber" intent extra when the screen opens. Every search goes through
 * callSearchApi, which rejects empty or emoji-containing input before sending ListInfoV2Api.
 * Results refresh FriendSearchAdapter, and an error shows an empty view and refreshes the adapter
 * with null. After a request is sent successfully, the search runs again so the list shows the
 * updated state.
 */
package com.lannelix.tangqu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.EmojiFilter;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.adapter.FriendSearchAdapter;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.network.api.FriendAddApi;
import com.lannelix.tangqu.network.api.ListInfoV2Api;
import com.lannelix.tangqu.network.result.AddFriendResult;
import com.lannelix.tangqu.utils.ActivityUtils;
import com.lannelix.tangqu.widget.BackBar;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchActivity extends BaseActivity implements TextView.OnEditorActionListener,TextWatcher {
    
	public static final String TAG = FriendSearchActivity.class.getSimpleName();
	private Button btnSearch;
	private EditText editText;

	@ViewId(value = R.id.list_search) ListView listSearch;
	@ViewId(value = R.id.layout_container) LinearLayout rootView;
	
	/**
	 * Holds the term used to search again after a friend request: first the intent extra, later
	 * the trimmed field text from the last successful request.
	 */
	private String markNumber = null;
	private FriendSearchAdapter mAdapter;
	@ViewId(value = R.id.back_bar) BackBar backBar;
	private UITableView tableView0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		// initViews must run before the intent search, because the search's success callback
		// refreshes mAdapter, which is created in initViews.
		initViews();
		markNumber = getIntent().getStringExtra("markNumber");
		if (markNumber != null && !markNumber.equals("")) {
			callSearchApi(markNumber);
		}
	}


	private void setTitle(){
		backBar.renderTitle("添加朋友");
	}
	private void initViews() {
		btnSearch = (Button) findViewById(R.id.tv_search);
		// Stays disabled until onTextChanged sees text in the field.
		btnSearch.setEnabled(false);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A field holding only spaces enables the button, but trimming turns it into an
				// empty string, and callSearchApi then shows the empty-input toast.
				callSearchApi(editText.getText().toString().trim());

			}
		});
		tableView0 = (UITableView) findViewById(R.id.tableView0);
		createList();
		tableView0.commit();
		// The adapter starts with null data, so the list is empty until the first search succeeds.
		mAdapter = new FriendSearchAdapter(getActivity(), null);
		mAdapter.setmListener(mListener);
		listSearch.setAdapter(mAdapter);
	}
	/**
	 * Adds the inflated row to tableView0. The EditText itself is looked up through the activity's
	 * findViewById and gets both listeners here, so it exists before any text change calls
	 * checkBtnNext.
	 */
	private void createList() {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.friend_search_edit, null);
		ViewItem viewItem = new ViewItem(view);
		editText=(EditText)findViewById(R.id.edit_search);
		editText.addTextChangedListener(this);
		editText.setOnEditorActionListener(this);
		tableView0.addViewItem(viewItem);
	}
	/**
	 * Replaces whatever is in main_rl with the given fragment and adds the change to the back
	 * stack, so Back restores the previous content. A null fragment does nothing.
	 */
	public void switchFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, fragment);
			ft.addToBackStack("tag");
			ft.commit();

		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_friend_search;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_ACTION_SEARCH is the keyboard's search key. Returning false leaves the
		// event to the default handling as well.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			callSearchApi(v.getText().toString().trim());
		}
		return false;
	}
	
	/**
	 * Checks run in this order: empty input gets one toast, emoji input gets another, and only
	 * input that passes both reaches the server.
	 */
	private void callSearchApi(String markNumber) {
		if(!StringUtils.isEmpty(markNumber)){
			if(EmojiFilter.containsEmoji(markNumber)){
				UIUtils.toast("搜索信息不能包含表情");
			}else{
				getRequestManager().call(
						new ListInfoV2Api(markNumber, listener, errorListener, getActivity()), TAG);
			}
		}else{
			UIUtils.toast("搜索内容不能为空");
		}
		
	}
	private Response.Listener<UserInfo[]> listener = new Response.Listener<UserInfo[]>() {

		@Override
		public void onResponse(UserInfo[] response) {
			// Copies the response array into a list, the form that refresh takes.
			List<UserInfo> userInfos = new ArrayList<UserInfo>();
			for (UserInfo userInfo : response) {
				userInfos.add(userInfo);
			}
			mAdapter.refresh(userInfos);
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			UIUtils.showEmptyView(rootView, "未找到相关用户");
			mAdapter.refresh(null);
		}
	};
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		checkBtnNext();
	}
	/**
	 * Checks the untrimmed text, so any character, including a space, enables the search button.
	 */
	private void checkBtnNext() {
		String mark_num = editText.getText().toString();
		if ("".equals(mark_num)) {
			btnSearch.setEnabled(false);
		}else {
			btnSearch.setEnabled(true);
		}
	}
	private FriendSearchAdapter.SearchClickListener mListener = new FriendSearchAdapter.SearchClickListener() {

		@Override
		public void goDetail(String userId) {
			Bundle bundle = new Bundle();
			bundle.putString("user_info", "");
			bundle.putString("user_id", userId);
			ActivityUtils.toActivity(getActivity(), UserInfoDetailActivity.class, bundle);
		}

		@Override
		public void ask(int userId) {
			// Compares against the logged-in user's id so the user cannot add themselves.
			if(userId == UserLogic.getInstance().getLoginUserId()){
				UIUtils.toast("不能添加自己为好友");
			}else {
				callAddFriendApi(userId);
			}
		}
	};
	private void callAddFriendApi(int friendId) {
		// The request is sent from the logged-in user to friendId under the tag "addFriendApi".
		getRequestManager().call(new FriendAddApi(UserLogic.getInstance().getLoginUserId(), friendId, 
				addFriendListener, addFriendErrorListener, getActivity()), "addFriendApi");
	}
	private Response.Listener<AddFriendResult> addFriendListener = new Response.Listener<AddFriendResult>() {

		@Override
		public void onResponse(AddFriendResult response) {
			UIUtils.toast(R.string.send_successful);
			// Prefers the field's current trimmed text; if the field is blank, the previous
			// markNumber is kept. If both are blank, callSearchApi only shows the empty-input
			// toast.
			if(!StringUtils.isEmpty(editText.getText().toString().trim())){
				markNumber = editText.getText().toString().trim();
			}
			callSearchApi(markNumber);
		}
	};
	private Response.ErrorListener addFriendErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	
}
