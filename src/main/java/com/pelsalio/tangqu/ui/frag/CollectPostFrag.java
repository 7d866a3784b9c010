/*
 * Lists the current user's collected posts in pages, with BaseListFrag driving loading, caching
 * and refresh through the hooks overridden here. sendRequestData asks for page mCurrentPage with
 * AppConfig.PAGE_SIZE items, parseList turns the response into a MyPostList, and readList casts a
 * cached copy back. Tapping a post opens its detail page. Collect or list-refresh events call
 * onRefresh.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppConfig;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.PostCollectAdapter;
import com.pelsalio.tangqu.base.BaseListFrag;
import com.pelsalio.tangqu.model.MyPostList;
import com.pelsalio.tangqu.model.Post;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.widget.CWActionBar;

import java.io.Serializable;

public class CollectPostFrag extends BaseListFrag<Post> {

	@Override
	protected boolean refreshAction() {
		return true;
	}

	@Override
	protected void setActionBar(CWActionBar bar) {
		super.setActionBar(bar);
		// The base class sets the bar up first and it is then hidden, so this fragment shows no
		// action bar of its own.
		bar.setVisibility(View.GONE);
	}

	@Override
	protected boolean needShowHead() {
		return true;
	}

	@Override
	protected View initHeaderView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.bg_head_empty_view, null);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Page and user id both go into the key, so each page of each account is cached
		// separately; for example, page 2 for user 42 gives TAG_MY_COLLECT_POST_LIST_2_42_.
		return "TAG_MY_COLLECT_POST_LIST_" + mCurrentPage + "_"
				+ AppContext.getInstance().getCurrentUserId() + "_";
	}

	@Override
	protected void sendRequestData() {
		RequestUtil.newInstance().getPostCollectList(
				AppContext.getInstance().getCurrentUserId(), mCurrentPage,
				AppConfig.PAGE_SIZE, null, getRequestTag(), successListener,
				errorListener);
	}

	@Override
	protected MyPostList parseList(String result) {
		return JSONUtils.fromJson(result, MyPostList.class);
	}

	@Override
	protected MyPostList readList(Serializable seri) {
		// This works only if the cache entry was stored as a MyPostList; any other type throws
		// ClassCastException.
		return (MyPostList) seri;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// the list has a header view, so positions are shifted by one
		Post post = mAdapter.getItem(pos - 1);
		// Clicks for which the adapter yields no post are ignored.
		if (post != null) {
			Bundle bundle = new Bundle();
			// Only the post id is passed on; the detail screen is opened through SimpleAty under
			// POST_DETAIL.
			bundle.putString(PostDetailFrag.TAG_FID, post.getId());
			SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_DETAIL,
					bundle);

		}
	}

	@Override
	protected PostCollectAdapter getListAdapter() {
		return new PostCollectAdapter(getBaseActivity());
	}

	/**
	 * Handles a posted CWEvent: a collect change or a list refresh reloads the list, and every
	 * other type is ignored.
	 */
	public void onEvent(CWEvent event) {
		CWEvent.Type type = event.getType();
		if (type == CWEvent.Type.POST_LIST_COLLECT
				|| type == CWEvent.Type.POST_LIST_Refresh) {
			onRefresh();
		}
	}
}
