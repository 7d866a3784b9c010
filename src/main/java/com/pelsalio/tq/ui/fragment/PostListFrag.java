/*
 * Lists posts in one of two modes set by the BUNDLE_SEARCH argument: a catalog listing or a
 * community search driven by onSearch. BaseListFragment drives loading through sendRequestData,
 * parseList and readList, and this class picks the request, cache key and adapter for the mode. In
 * search mode each parsed page also broadcasts its result count locally, tagged with search type
 * 2, so a search screen can display it.
 */
package com.pelsalio.tq.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tq.adapter.PostAdapter;
import com.pelsalio.tq.base.BaseListFragment;
import com.pelsalio.tq.interf.OnSearchRequestListener;
import com.pelsalio.tq.model.Post;
import com.pelsalio.tq.model.PostList;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.utils.UIHelper;

import java.io.Serializable;

public class PostListFrag extends BaseListFragment<Post> implements
		OnSearchRequestListener {
	public static final String POST_SEARCH_NUM = "POST_SEARCH_NUM";
	private boolean search;
	private String searchStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			// Defaults to false, so a missing argument gives the normal catalog list.
			search = data.getBoolean(CommitySearchFrag.BUNDLE_SEARCH, false);
		}
	}

	@Override
	protected PostAdapter getListAdapter() {
		return new PostAdapter(mActivity, search);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Keeps separate caches per mode and per catalog, e.g. catalog 3 caches under
		// "TAG_POST_LIST_3_".
		return search ? "TAG_SEARCH_COMMUNITY_POST_"
				: ("TAG_POST_LIST_" + mCatalog + "_");
	}

	@Override
	protected PostList parseList(String result) {
		PostList _datas = JSONUtils.fromJson(result, PostList.class);
		// The count is broadcast only in search mode and only when the JSON parsed into a list.
		if (_datas != null && search) {
			updateResultNum(_datas.getCount());
		}
		return _datas;
	}

	@Override
	protected PostList readList(Serializable seri) {
		return ((PostList) seri);
	}

	@Override
	protected void sendRequestData() {
		// In search mode paging reuses the keyword stored by onSearch, so later pages query the
		// same term.
		if (search) {
			searchPost();
		} else {
			NetworkApi.newInstance().getPostList(mCurrentPage, mCatalog,
					callback, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Post post = mAdapter.getItem(position);
		if (post != null) {
			UIHelper.showPostDetail(getActivity(), post.getId());
		}
	}

	@Override
	public void onSearch(String keyword) {
		// Stored so that pages requested later through sendRequestData search for the same
		// keyword.
		searchStr = keyword;
		searchPost();
	}

	private void searchPost() {
		if (!StringUtils.isEmpty(searchStr)) {
			NetworkApi.newInstance().searchCommunity(searchStr, 1, mCurrentPage,
					callback, null);
		} else {
			// An empty keyword hides the error layout and sends no request.
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
	}

	private void updateResultNum(int count) {
		// Sent through LocalBroadcastManager, so only receivers inside this process see the count.
		Intent intent = new Intent("ACTION_SEARCH_RESULT_NUM");
		intent.putExtra(CommitySearchFrag.SERACH_TYPE, 2);
		intent.putExtra(POST_SEARCH_NUM, count);
		LocalBroadcastManager.getInstance(UniApplication.context()).sendBroadcast( intent);
	}
}
