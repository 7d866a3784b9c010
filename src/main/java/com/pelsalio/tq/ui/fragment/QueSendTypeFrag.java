/*
 * Lets the user pick a question category before writing one. initData loads categories from the
 * network when available and otherwise from the cache key "TAG_QUESTION_TAG"; a network success
 * displays the list and saves it under that key, while network errors fall back to reading the
 * cache. The loaded list fills MultiLineRadioGroups, and checking a button turns its tag into
 * postType and opens the POST_SEND page with it. Cache reads run in CacheTask, which is cancelled
 * before each new read and in onDestroy.
 */
package com.pelsalio.tq.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.cache.CacheManager;
import com.pelsalio.tq.enu.SimpleBackPage;
import com.pelsalio.tq.model.Category;
import com.pelsalio.tq.model.CategoryList;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.activity.SimpleAty;
import com.pelsalio.widget.CWActionBar;
import com.pelsalio.widget.MultiLineRadioGroups;
import com.pelsalio.tangqu.AppContext;
import com.easemob.util.NetUtils;
import com.pelsalio.app.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class QueSendTypeFrag extends CWFragment {

	@ViewInject(R.id.action_bar) private CWActionBar actionbar;
	@ViewInject(R.id.rg_post_type) private MultiLineRadioGroups mRGroups;
	/**
	 * Stays -1 until a button is checked; -1 is also the value that blocks opening the send page.
	 */
	private int postType = -1;

	/**
	 * At most one cache read is kept here, so starting a new one cancels the previous one first.
	 */
	private AsyncTask<String, Void, CategoryList> mCacheTask;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_post_type, null);
	}

	@Override
	protected void initWidget(View parentView) {
		actionbar.setTitle(R.string.post_send_type);
	}

	@Override
	protected void initData() {
		// With no network the request is skipped and the cached list is shown straight away.
		if(NetUtils.hasNetwork(mActivity)){
			sendRequestData();
		}else{
			readCacheData();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the AsyncTask stops onPostExecute from running and touching views after the
		// fragment is destroyed.
		cancelReadCacheTask();
		super.onDestroy();
	}

	private void initCategory(CategoryList mDatas) {
		// The categories are added to the group on each successful load, from either the network
		// or the cache.
		mRGroups.addAll(mDatas.getList());
		mRGroups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton tempButton = (RadioButton) mRGroups.findViewById(checkedId);
				// Each button's tag carries the category type; a tag that converts to -1 shows a
				// toast and opens nothing.
				postType = StringUtils.toInt(tempButton.getTag());
				if(postType == -1){
					AppContext.showToast(R.string.no_choose_post_type);
					return;
				}
				// The chosen type travels in the bundle as QueSendFrag's BUNDLE_POST_TYPE, and
				// CODE_FINISH is the request code for the result.
				SimpleAty.showDetailForResult(mActivity, SimpleBackPage.POST_SEND, getBundle(), SimpleAty.CODE_FINISH);
			};
		});
	}

	private Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(QueSendFrag.BUNDLE_POST_TYPE, postType);
		return bundle;
	}

	private void sendRequestData() {
		CallBack callback = new CallBack() {
			@Override
			protected void onSuccess(String result) {
				hideWaitDialog();
				// A TypeToken is needed because the response is a generic List<Category>, which a
				// plain class literal cannot express.
				List<Category> mDatas = JSONUtils.fromJson(result, new TypeToken<List<Category>>() {});
				if (mDatas != null) {
					CategoryList _list = new CategoryList(mDatas);
					initCategory(_list);
					// Saved after display so that later offline visits can read the same list from
					// the cache.
					CacheManager.saveObject(getActivity(), _list, "TAG_QUESTION_TAG");
				} else {
					AppContext.showToast("标签获取失败!");
				}
			}
			@Override
			protected void onError(VolleyError error) {
				hideWaitDialog();
				// Both the error and the no-network paths fall back to the cached list rather than
				// failing outright.
				readCacheData();
			}
			@Override
			protected void noNet() {
				hideWaitDialog();
				readCacheData();
			}
		};
		showLoadDialog();
		NetworkApi.newInstance().communityTag(callback, mActivity);
	}

	private void readCacheData() {
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity())
				.execute("TAG_QUESTION_TAG");
	}

	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}
	private void executeOnLoadDataSuccess(CategoryList mDatas) {
		initCategory(mDatas);
	}
	private void executeOnLoadDataError(String err) {
		if(!NetUtils.hasNetwork(mActivity)){
			AppContext.showToast(R.string.no_net);
		}else{
			AppContext.showToast("标签获取失败!");
		}
	}

	private class CacheTask extends
			AsyncTask<String, Void, CategoryList> {
		/**
		 * A weak reference so that a pending read does not keep the activity context alive.
		 */
		private final WeakReference<Context> mContext;

		private CacheTask(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected CategoryList doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(),
					params[0]);
			// A null read means nothing has been cached yet; otherwise the stored object is taken
			// to be a CategoryList.
			if (seri == null) {
				return null;
			} else {
				return (CategoryList) seri;
			}
		}

		@Override
		protected void onPostExecute(CategoryList list) {
			super.onPostExecute(list);
			if (list != null) {
				executeOnLoadDataSuccess(list);
			} else {
				// A missing cache shows a no-network toast when offline and the fetch-failure
				// toast otherwise.
				executeOnLoadDataError(null);
			}
		}
	}

}
