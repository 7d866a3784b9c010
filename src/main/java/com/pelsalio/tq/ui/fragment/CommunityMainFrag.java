/*
 * Community home page: it embeds ADFrag for the banner and builds a tab strip. The first tab is
 * always the consultation list, followed by one PostListFrag tab per category. Categories are
 * requested from the network when one is available and saved to the cache under
 * "TAG_COMMINUITY_TYPE_". With no network, or on an error, they are read back from that cache by
 * CacheTask. Reselecting the tab repeats the whole load.
 */
package com.pelsalio.tq.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ViewPageFragmentAdapter;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.cache.CacheManager;
import com.pelsalio.tq.interf.OnTabReselectListener;
import com.pelsalio.tq.model.Category;
import com.pelsalio.tq.model.CategoryList;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tangqu.widget.PagerSlidingTabStrip;
import com.pelsalio.tangqu.AppContext;
import com.easemob.util.NetUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class CommunityMainFrag extends CWFragment implements
		OnTabReselectListener {
	public final static String TAG = CommunityMainFrag.class.getSimpleName();
	@ViewInject(R.id.pager_tabstrip)
	private PagerSlidingTabStrip mTabStrip;
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	private ViewPageFragmentAdapter mTabsAdapter;
	private AsyncTask<String, Void, CategoryList> mCacheTask;
	
	/**
	 * Builds tab arguments under "BUNDLE_POST_TYPE": -1 marks the consultation tab, and otherwise
	 * the value is the category id.
	 */
	private Bundle getBundle(int catalog) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_POST_TYPE", catalog);
		return bundle;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_communit, null);
	}

	@Override
	public void onDestroy() {
		cancelReadCacheTask();
		super.onDestroy();
	}
	ADFrag adFrag;
	@Override
	protected void initWidget(View parentView) {
		// The null check adds the banner fragment only once per instance, even if initWidget runs
		// again.
		if (adFrag==null) {
			adFrag=new ADFrag();
			changeFragment(R.id.ad_content,
					adFrag);
		}
	}

	@Override
	protected void initData() {

		requestData();

	}

	private void initTag(CategoryList mDatas) {
		// A new adapter is built on every load and its tabs cleared, so a reload replaces the tabs
		// rather than appending to them.
		mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(),
				mTabStrip, mViewPager);
		mTabsAdapter.removeAll();
		// Keeps up to 3 pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(3);
		mTabsAdapter.addTab(getString(R.string.consultation),
				TAG, ConsultationListFrag.class, getBundle(-1));
		for (Category category : mDatas.getList()) {
			mTabsAdapter.addTab(category.getName(),
					TAG, PostListFrag.class, getBundle(category.getId()));
		}
	}

	private void requestData() {
		// Without a network, the request is skipped and the cache is read directly.
		if (NetUtils.hasNetwork(mActivity)) {
			sendRequestData();
		} else
			readCacheData();
	}

	private void sendRequestData() {
		CallBack callback = new CallBack() {
			@Override
			protected void onSuccess(String result) {
				List<Category> mDatas = JSONUtils.fromJson(result,
						new TypeToken<List<Category>>() {
						});
				// A null parse leaves the cache and the tabs unchanged and only shows a toast.
				if (mDatas != null) {
					CategoryList _list = new CategoryList(mDatas);
					CacheManager.saveObject(getActivity(), _list,
							"TAG_COMMINUITY_TYPE_");
					initTag(_list);
				} else {
					AppContext.showToast("首页标签获取失败!");
				}
			}

			@Override
			protected void onError(VolleyError error) {
				readCacheData();
			}

			@Override
			protected void noNet() {
				readCacheData();
			}
		};
		NetworkApi.newInstance().getCommunityType(callback, mActivity);
	}

	private void readCacheData() {
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity())
				.execute("TAG_COMMINUITY_TYPE_");
	}

	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}

	private class CacheTask extends AsyncTask<String, Void, CategoryList> {
		private final WeakReference<Context> mContext;

		private CacheTask(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected CategoryList doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(),
					params[0]);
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
				executeOnLoadDataError(null);
			}
		}
	}

	private void executeOnLoadDataSuccess(CategoryList mDatas) {
		initTag(mDatas);
	}

	private void executeOnLoadDataError(String err) {
		// Picks the message by network state: the no-network text when offline, otherwise a
		// generic failure.
		if (!NetUtils.hasNetwork(mActivity)) {
			AppContext.showToast(R.string.no_net);
		} else
			AppContext.showToast("标签获取失败!");
	}

	@Override
	public void onTabReselect() {
		// Repeats the full load, so the category tabs are rebuilt.
		initData();
	}
}
