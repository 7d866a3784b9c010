/*
 * Shows the paged list of posts by one user, which is the logged-in user unless the fragment
 * arguments name another user and a nickname. The user id chosen in onCreate feeds the title, the
 * cache key and every page request. Tapping a row opens that post's detail page.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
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

public class MyPostFrag extends BaseListFrag<Post> {

    /**
     * Starts as the logged-in user so the list still has an owner when no arguments are passed.
     */
    private String mUserId = AppContext.getInstance().getCurrentUserId();
    private String mNickName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing "__user_id__" entry falls back to the logged-in user again.
            mUserId = args.getString("__user_id__", AppContext.getInstance().getCurrentUserId());
            mNickName = args.getString("__nick_name__");
        }
    }

    @Override
    protected void setActionBar(CWActionBar actionBar) {
        super.setActionBar(actionBar);
        // Compares ids, so one's own id gives the fixed "my posts" title, while any other id uses
        // the nickname from the arguments.
        if (AppContext.getInstance().getCurrentUserId().equals(mUserId)){
            actionBar.setTitleWhitle("我的帖子");
        }else {
            actionBar.setTitleWhitle(mNickName+"的帖子");
        }
    }


    @Override
    protected boolean needShowHead() {
        return true;
    }

    @Override
    protected View initHeaderView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.bg_head_empty_view, null);
    }

    @Override
    protected boolean refreshAction() {
        return true;
    }

    @Override
    protected String getCacheKeyPrefix() {
        // One cache entry per user, so user "u" gives "TAG_MY_POST_LIST_u" and lists of different
        // users never share cached data.
        return "TAG_MY_POST_LIST_" + mUserId;
    }

    @Override
    protected void sendRequestData() {

        RequestUtil.newInstance().getMyPostList(mUserId, mCurrentPage, null, getRequestTag(), successListener, errorListener);

    }

    @Override
    protected MyPostList parseList(String result) {
        // Network text is parsed from JSON here, while readList below only casts an object
        // restored from the cache.
        return JSONUtils.fromJson(result, MyPostList.class);
    }

    @Override
    protected MyPostList readList(Serializable seri) {
        return (MyPostList) seri;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header view is always shown and takes list position 0, so row 1 maps to adapter item
        // 0.
        Post post = mAdapter.getItem(position-1);
        if (post != null) {
            Bundle bundle = new Bundle();
            bundle.putString(PostDetailFrag.TAG_FID, post.getId());
            SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_DETAIL, bundle);
        }
    }
    @Override
    protected PostCollectAdapter getListAdapter() {
        return new PostCollectAdapter(getBaseActivity());
    }


    public void onEvent(CWEvent event) {
        CWEvent.Type type = event.getType();
        // Only POST_LIST_Refresh events reload the list; other event types are ignored.
        if (type == CWEvent.Type.POST_LIST_Refresh) {
            onRefresh();
        }
    }
}
