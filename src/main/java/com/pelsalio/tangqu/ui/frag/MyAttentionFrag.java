/*
 * Lists the users that a given user follows, by default the signed-in user, on top of the shared
 * paging list base. It requests one page of follows per call and parses or restores each page as
 * an AttentionList. Tapping a row opens that user's home page. The user id and nickname come from
 * the fragment arguments, and they shape the title and the cache key.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.AttentionAdapter;
import com.pelsalio.tangqu.base.BaseListFrag;
import com.pelsalio.tangqu.model.AttentionList;
import com.pelsalio.tangqu.model.UserZone;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.pelsalio.tangqu.widget.CWActionBar;

import java.io.Serializable;

public class MyAttentionFrag extends BaseListFrag<UserZone> {

	/**
	 * Defaults to the signed-in user. onCreate replaces it when arguments exist, falling back to
	 * the same default if the id key is absent.
	 */
	private String mUserId = AppContext.getInstance().getCurrentUserId();
	private String mNickName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mUserId = args.getString("__user_id__", AppContext
					.getInstance().getCurrentUserId());
			mNickName = args.getString("__nick_name__");
		}
	}

	@Override
	protected void setActionBar(CWActionBar actionBar) {
		super.setActionBar(actionBar);
		// The signed-in user's own list gets a fixed title, and anyone else's list is titled with
		// the nickname from the arguments.
		if (AppContext.getInstance().getCurrentUserId().equals(mUserId)) {
			actionBar.setTitleWhitle("我的关注");
		} else {
			actionBar.setTitleWhitle(mNickName + "的关注");
		}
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
	protected boolean refreshAction() {
		return true;
	}

	@Override
	protected AttentionAdapter getListAdapter() {
		return new AttentionAdapter(getBaseActivity());
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Keyed per user so that cached pages of different users never mix; for example, id 42
		// gives TAG_MY_ATTENTION_LIST_42.
		return "TAG_MY_ATTENTION_LIST_" + mUserId;
	}

	@Override
	protected void sendRequestData() {
		// mCurrentPage from the base class selects the page, and the reply goes to the base's
		// success and error listeners.
		RequestUtil.newInstance().getFollows(mUserId, mCurrentPage, null,
				getRequestTag(), successListener, errorListener);
	}

	@Override
	protected AttentionList parseList(String result) {
		// Parses a fresh network reply, whereas readList below restores a page from the serialized
		// cache.
		return JSONUtils.fromJson(result, AttentionList.class);
	}

	@Override
	protected AttentionList readList(Serializable seri) {
		return (AttentionList) seri;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header view takes list position 0, so position 1 maps to adapter item 0.
		UserZone item = mAdapter.getItem(position - 1);
		if (item != null) {
			Bundle bundle = new Bundle();
			bundle.putString("__user_id__", item.getId());
			bundle.putInt("__position__", 2);
			SimpleAty.showDetail(getActivity(), SimpleBackPage.USER_HOME_PAGE,
					bundle);
		}
	}

	@Override
	protected boolean getrefreshStatus() {
		// The same flag key is used whatever mUserId is, so one flag covers every user's follow
		// list.
		return AppContext.getRefreshStatus("ATTENTION_LIST_MY");
	}

	@Override
	protected void putrefreshStatus() {
		// Resets the shared flag to false.
		AppContext.putRefreshStatus("ATTENTION_LIST_MY", false);

	}
}
