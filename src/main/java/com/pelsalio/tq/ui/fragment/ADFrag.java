/*
 * Shows a rotating ad banner in a ViewPager with one dot button per ad, plus search and send-post
 * buttons that open pages through SimpleAty. requestAds fetches the ads from the network, caches
 * them under the key from getCacheKey and builds the banner in initADs. On a network error or no
 * network, CacheTask reads the cached AdList in the background and either builds the banner or
 * shows a toast. initADs starts a scheduler whose ScrollTask posts to mADHandler every 3 seconds,
 * and the handler advances the pager. onDestroy stops the scheduler and cancels the cache read.
 */
package com.pelsalio.tq.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.adapter.ADViewPagerAdapter;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.cache.CacheManager;
import com.pelsalio.tq.enu.SimpleBackPage;
import com.pelsalio.tq.model.AdInfo;
import com.pelsalio.tq.model.AdList;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.activity.SimpleAty;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.tangqu.AppContext;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ADFrag extends CWFragment {

	@ViewInject(R.id.pager_ad)
	private ViewPager mPagerAD;
	@ViewInject(R.id.lin_bottom_btn)
	private LinearLayout llPoints;
	private Button mPointBtns[];
	private ADViewPagerAdapter mADAdapter;
	private ScheduledExecutorService scheduledExecutorService;
	private int curPageIndex = 0;
	private AdList mADdatas;
	@ViewInject(R.id.btn_search)
	private Button btnSearch;
	@ViewInject(R.id.btn_send_post)
	private Button btnSendPost;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_ad, null);
	}

	/**
	 * Runs on the scheduler's thread and only posts an empty message, so the ViewPager is changed
	 * on mADHandler's thread and not on the scheduler's thread.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (mPagerAD) {
				mADHandler.obtainMessage().sendToTarget();
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mADHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mADdatas != null && mADdatas.getAdList().size() > 0) {
				int totalcount = mADdatas.getAdList().size();
				if (totalcount > 0) {
					int currentItem = mPagerAD.getCurrentItem();
					int nextPage = (currentItem + 1) == totalcount ? 0
							: currentItem + 1;
					mPagerAD.setCurrentItem(nextPage, true);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Drops queued scroll messages so that none reaches the pager after destruction, and shuts
		// down the scheduler so that no new ScrollTask runs are started.
		mADHandler.removeCallbacksAndMessages(null);
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		cancelReadCacheTask();
		super.onDestroy();

	}

	@Override
	protected void initWidget(View parentView) {
		btnSearch.setOnClickListener(this);
		btnSendPost.setOnClickListener(this);
	}

	/**
	 * Reads the cached AdList off the main thread and hands it to executeOnLoadDataSuccess. A
	 * missing entry goes to executeOnLoadDataError instead. The weak reference keeps a pending
	 * read from holding on to the Activity.
	 */
	private class CacheTask extends AsyncTask<String, Void, AdList> {
		private final WeakReference<Context> mContext;

		private CacheTask(Context context) {
			mContext = new WeakReference<Context>(context);
		}

		@Override
		protected AdList doInBackground(String... params) {
			Serializable seri = CacheManager.readObject(mContext.get(),
					params[0]);
			if (seri == null) {
				return null;
			} else {
				return (AdList) seri;
			}
		}

		@Override
		protected void onPostExecute(AdList list) {
			super.onPostExecute(list);
			if (list != null) {
				executeOnLoadDataSuccess(list);
			} else {
				executeOnLoadDataError(null);
			}
		}
	}

	/**
	 * The same fixed key is used for the save in requestAds and the read in readCacheData, so both
	 * must keep matching.
	 */
	private String getCacheKey() {
		return "TAG_ADS_GET";
	}

	@Override
	protected void widgetClick(View v) {
		if (v == btnSearch) {
			SimpleAty.showDetail(getActivity(), SimpleBackPage.COMMITY_SEARCH);
		} else if (v == btnSendPost) {
			SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_SEND_TYPE);
		}
	}

	private AsyncTask<String, Void, AdList> mCacheTask;

	@Override
	protected void initData() {
		requestAds();
	}

	private void initADs(AdList _ADdatas) {
		// Old dots are removed even when the new list is empty. In that case no adapter, listener
		// or scheduler is set up.
		llPoints.removeAllViews();
		int size = _ADdatas.getList().size();
		if (size > 0) {
			// All dots share this one params object: each is 8dp square with weight 1, a 10dp left
			// margin and centred.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) AppDevice.dpToPixel(8), (int) AppDevice
							.dpToPixel(8), 1.0f);
			lp.leftMargin = (int) AppDevice.dpToPixel(10);
			lp.gravity = Gravity.CENTER;
			mPointBtns = new Button[_ADdatas.getList().size()];
			for (int i = 0; i < _ADdatas.getList().size(); i++) {
				Button adBtn = new Button(mActivity);
				adBtn.setLayoutParams(lp);
				adBtn.setBackgroundResource(R.drawable.selector_dot);
				llPoints.addView(adBtn);
				mPointBtns[i] = adBtn;
			}
			// Marks the dot for curPageIndex, which starts at 0 and is later kept in step by
			// onPageSelected.
			mPointBtns[curPageIndex].setSelected(true);
			mADAdapter = new ADViewPagerAdapter(_ADdatas.getList(), mActivity);
			mPagerAD.setAdapter(mADAdapter);
			setADLinstener();

			// The first tick comes 1 second after start, then one every 3 seconds at a fixed rate,
			// until onDestroy shuts the scheduler down.
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					3, TimeUnit.SECONDS);
		}
	}

	private void requestAds() {

		CallBack callback = new CallBack() {
			@Override
			protected void onSuccess(String result) {
				// The parsed list is wrapped, written to the cache for later offline use, and then
				// shown.
				List<AdInfo> mDatas = JSONUtils.fromJson(result,
						new TypeToken<List<AdInfo>>() {
						});
				mADdatas = new AdList(mDatas);
				CacheManager.saveObject(getActivity(), mADdatas, getCacheKey());
				initADs(mADdatas);

			}

			@Override
			protected void onError(VolleyError error) {
				// A network failure and the no-network case both fall back to the cached copy.
				readCacheData(getCacheKey());
			}

			@Override
			protected void noNet() {
				readCacheData(getCacheKey());
			}
		};
		NetworkApi.newInstance().ADsGet(callback, null);

	}

	/**
	 * 设置广告切换的监听
	 */
	private void setADLinstener() {
		// Keeps the dots in step with the page and wraps swipes at either end of the banner.
		mPagerAD.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mADdatas != null) {
					if (position != curPageIndex) {
						// Moves the selected state from the old dot to the new one, so exactly one
						// dot stays selected.
						mPointBtns[curPageIndex].setSelected(false);
						curPageIndex = position;
						mPointBtns[curPageIndex].setSelected(true);
					}
				}
			}

			// Cleared when a drag starts and set when the pager settles, so at IDLE it tells
			// whether a settle happened since the last drag. A smooth setCurrentItem from the
			// handler also passes through SETTLING, so the automatic scroll does not trigger the
			// wrap below.
			boolean isScrolled = false;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
					isScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
					isScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
					// 当前为最后一张，此时从右向左滑，则切换到第一张
					if (mPagerAD.getCurrentItem() == mPagerAD.getAdapter()
							.getCount() - 1 && !isScrolled) {
						mPagerAD.setCurrentItem(0);
					}
					// 当前为第一张，此时从左向右滑，则切换到最后一张
					else if (mPagerAD.getCurrentItem() == 0 && !isScrolled) {
						mPagerAD.setCurrentItem(mPagerAD.getAdapter()
								.getCount() - 1);
					}
					break;
				}
			}
		});
	}

	private void readCacheData(String cacheKey) {
		// Cancels any earlier read first, so at most one cache read is in flight and onDestroy can
		// cancel it.
		cancelReadCacheTask();
		mCacheTask = new CacheTask(getActivity()).execute(cacheKey);
	}

	private void cancelReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}

	private void executeOnLoadDataSuccess(AdList mDatas) {
		mADdatas = mDatas;
		initADs(mDatas);
	}

	/**
	 * The err argument is ignored; a fixed toast is shown.
	 */
	private void executeOnLoadDataError(String err) {
		AppContext.showToast("获取不到数据");
	}
}
