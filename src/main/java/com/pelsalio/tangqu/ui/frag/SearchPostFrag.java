/*
 * Searches posts by a keyword supplied by the SearchFrag base and shows the result pages. Each
 * response is parsed, or read back from cache, into a SearchPostList kept in mDatas. Tapping a
 * result opens the post detail page with that post's id.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.CommunitySubAdapter;
import com.pelsalio.tangqu.model.Post;
import com.pelsalio.tangqu.model.SearchPostList;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;
import com.easemob.frag.SearchFrag;

import java.io.Serializable;

/**
 * 搜索帖子
 */
public class SearchPostFrag extends SearchFrag<Post> {

    private SearchPostList mDatas;

    @Override
    protected int getHint() {
        return R.string.hint_search;
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Gives "SEARCH_TAG_POST_LIST__", the same value for every keyword and page;
        // sendRequestData also uses it as the request tag.
        return new StringBuilder().append("SEARCH_TAG_POST_LIST_").append("_").toString();
    }

    @Override
    protected void sendRequestData(String key) {
        // Passes null for the context argument, where PraiseListFrag passes the activity.
        RequestUtil.newInstance().getSearchPost(key, mCurrentPage, null, getCacheKeyPrefix(), successListener, errorListener);
    }

    @Override
    protected SearchPostList parseList(String result) {
        mDatas = JSONUtils.fromJson(result, SearchPostList.class);
        return mDatas;
    }

    @Override
    protected SearchPostList readList(Serializable seri) {
        mDatas = ((SearchPostList) seri);
        return mDatas;
    }

    @Override
    protected CommunitySubAdapter getListAdapter() {
        return new CommunitySubAdapter(getBaseActivity(), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Post post = mAdapter.getItem(position);
        if (post != null) {
            Bundle bundle = new Bundle();
            // The post id travels under SubCommunityFrag.TAG_FID, the same key SubCommunityFrag
            // uses when it opens the post detail page.
            bundle.putString(SubCommunityFrag.TAG_FID, post.getId());
            SimpleAty.showDetail(getActivity(), SimpleBackPage.POST_DETAIL, bundle);
        }
    }
}
