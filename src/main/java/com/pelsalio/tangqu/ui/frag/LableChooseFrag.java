/*
 * Lets the user pick at least five tags fetched from the server, stores the picks on the user
 * info, submits the completed profile, then logs into the chat service and opens the attention
 * screen. initData fetches the tags and processNetData binds them to the flow layout, whose
 * checked count enables or disables the next button. onClick maps the selected positions back to
 * tags and calls submitUserInfo. The submit success listener merges server fields into mUserInfo,
 * saves it and calls EMLogin, whose success runs LoginedLoadDataTask. Each login outcome ends in
 * gotoAttention, while a submit error only shows a toast and hides the dialog.
 */
package com.pelsalio.tangqu.ui.frag;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.TagAdapter;
import com.pelsalio.tangqu.base.BaseLoginFrag;
import com.pelsalio.tangqu.model.Tag;
import com.pelsalio.tangqu.model.UserDoc;
import com.pelsalio.tangqu.model.UserOther;
import com.pelsalio.tangqu.model.UserTang;
import com.pelsalio.tangqu.model.result.LoginRes;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.ui.aty.LoginAttentionAty;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.flowlayout.FlowLayout;
import com.pelsalio.tangqu.widget.flowlayout.TagFlowLayout;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LableChooseFrag extends BaseLoginFrag {

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	
	@ViewInject(R.id.tag_flow)
	private TagFlowLayout mFlowLayout;
	
	@ViewInject(R.id.error_layout)
	private EmptyLayout mErrorLayout;
	
	@ViewInject(R.id.btn_next)
	private Button btnGoNext;
	
	private LayoutInflater mInflater;
	
	/**
	 * Tags in server order; the flow layout's selected positions are indexes into this list, which
	 * the adapter also wraps.
	 */
	private List<Tag> mTagList;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.frag_label_choose, null);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void initWidget(View view) {
		actionBar.setTitle(R.string.label);
		mTagList = new ArrayList<Tag>();
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error layout retries the whole tag fetch.
                initData();
            }
        });
	}

	@Override
	protected void initData() {
		// NETWORK_LOADING, NODATA and HIDE_LAYOUT are set on request start, on failure and on
		// success. Tapping the error layout re-runs this method.
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		RequestUtil.newInstance().getTags(new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				// A null getCWActivity ends the callback before any view is touched.
				if(getCWActivity() == null)
					return;
				// A null parse result shows the no-data state, while an empty list is not null and
				// is bound, leaving an empty flow.
				List<Tag> mDatas = JSONUtils.fromJson(result, new TypeToken<List<Tag>>(){});
				if (mDatas != null) {
					processNetData(mDatas);
				} else {
					mErrorLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			}
		}, getRequestTag());
	}

	private void processNetData(List<Tag> mDatas) {
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		mInflater = LayoutInflater.from(getCWActivity());
		// Cleared and then refilled, so a retried load replaces the tags instead of appending
		// them.
		mTagList.clear();
		mTagList.addAll(mDatas);
		mFlowLayout.setAdapter(new TagAdapter<Tag>(mTagList) {

			@Override
			public View getView(FlowLayout parent,int position, Tag t) {
				TextView tv = (TextView) mInflater.inflate(R.layout.view_flowlayout,
						mFlowLayout, false);
				tv.setText(t.getName());
				return tv;
			}
			
		});
		mFlowLayout.setSizeListener(new TagFlowLayout.onChangedSizeListener() {
			
			@Override
			public void onCheckedSize(int size) {
				// The button is enabled from five checked tags: 4 checked disables it, 5 enables
				// it.
				btnGoNext.setEnabled(size >= 5);
			}
		});
	}

	@Override
	@OnClick(R.id.btn_next)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			Set<Integer> mSelectedView = mFlowLayout.getSelectedList();
			// Same threshold of five as the size listener, but here it blocks with a toast instead
			// of disabling the button.
			if(mSelectedView.size() < 5){
				AppContext.showToast("标签至少选择5个");
				return;
			}
			List<Tag> selectedList = new ArrayList<Tag>();
			// Walks the tags in list order, so the result follows display order rather than click
			// order; selected positions {7, 2} give [tag 2, tag 7].
			for(int i = 0; i < mTagList.size(); i ++){
				if(mSelectedView.contains(i))
					selectedList.add(mTagList.get(i));
			}
			mUserInfo.setTagList(selectedList);
			submitUserInfo();
			break;

		default:
			break;
		}
	}
	
	private Response.Listener<String> submitOkListener  = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// When parsing yields null, the local info is saved unchanged and the chat login still
			// runs. The password is replaced only by a non-empty server value, so the login below
			// uses either that value or the one held locally.
			LoginRes loginRes = JSONUtils.fromJson(response, LoginRes.class);
			if(loginRes != null){
				mUserInfo.setAvatar(loginRes.getUserInfo().getAvatar());
				if(!StringUtils.isEmpty(loginRes.getUserInfo().getPwd()))
					mUserInfo.setPwd(loginRes.getUserInfo().getPwd());
				mUserInfo.setMarkNo(loginRes.getUserInfo().getMarkNo());
			}
			AppContext.getInstance().saveUserBase(mUserInfo);
			EMLogin(mUserInfo.getId(), mUserInfo.getPwd());
		}
	};

	private Response.ErrorListener submitErrListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError err) {
			AppContext.showToast(err.getMessage());
			hideLoadDialog();
		}
	};

	private void submitUserInfo() {
		Map<String, File> files = new HashMap<String, File>();
		// The avatar field holds a local file path, and it is attached only when non-empty.
		if(!StringUtils.isEmpty(mUserInfo.getAvatar()))
			files.put("avatar", new File(mUserInfo.getAvatar()));
		// Each user type calls its own endpoint with mUserInfo cast to the matching subclass; a
		// type matching none of the three cases sends nothing and shows no dialog.
		switch (mUserInfo.getType()) {
		case Constants.USER_TYPE_TANG:
			showLoadDialog();
			RequestUtil.newInstance().completeInfoTang( (UserTang) mUserInfo, files, getActivity(), getClass().getSimpleName(), submitOkListener, submitErrListener);
			break;
		case Constants.USER_TYPE_DOCTOR:
			showLoadDialog();
			RequestUtil.newInstance().completeInfoDoctor((UserDoc) mUserInfo, files, getActivity(), getClass().getSimpleName(), submitOkListener, submitErrListener);
			break;
		case Constants.USER_TYPE_OTHER:
			showLoadDialog();
			RequestUtil.newInstance().completeInfoOther((UserOther) mUserInfo, files, getActivity(), getClass().getSimpleName(), submitOkListener, submitErrListener);
			break;
		}
	}
	
	public void EMLogin(String userId, final String pwd) {
		CWLog.e(" 环信登录：userId:" + userId);
		// This dialog stays up until the task's onPostExecute or the error callback hides it.
		showLoadDialog("正在登录...");
		EMChatManager.getInstance().login(userId, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				CWLog.e("环信登陆成功，保存用户名密码");
				// Local groups and conversations are loaded in the background task, and navigation
				// waits until it finishes.
				new LoginedLoadDataTask().execute();
			}

			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(int code, String message) {
				// The error callback is moved onto the UI thread before it touches the dialog; a
				// failed chat login still moves on to the attention screen.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoadDialog();
						gotoAttention();
					}
				});
			}
		});
	}
	
	private class LoginedLoadDataTask extends AsyncTask<Void, Void, Integer>{

		public LoginedLoadDataTask() {
		}

		@Override
		protected void onPreExecute() {
			CWLog.e("TAG", "开始加载所有本地群和会话");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// 加载所有本地群和会话
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			} catch (Exception e) {
				e.printStackTrace();
				// 0 tells onPostExecute that loading failed and 1 that it succeeded.
				return 0;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer params) {
			hideLoadDialog();
			if (params == 1) {
				gotoAttention();
			} else {
				CWLog.e("TAG", "加载所有本地群和会话失败");
				// On a load failure the chat session is logged out, and navigation happens anyway.
				AppContext.getInstance().LogoutEM(null);
				gotoAttention();
			}
		}
	}
	
	private void gotoAttention() {
		showActivity(LoginAttentionAty.class);
		// The local broadcast notifies receivers inside this app that profile completion has
		// finished.
		LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(new Intent("maitian.action.userinfo.complete"));
	}
	
}
