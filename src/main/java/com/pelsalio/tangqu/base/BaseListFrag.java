package com.pelsalio.tangqu.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.showload.ShowLoadFrag;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseFooterAdpter;
import com.pelsalio.tangqu.model.BaseList;
import com.pelsalio.tangqu.model.Entity;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tq.cache.CacheManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list page: action bar, optional header, pull to refresh, a footer that loads the next page
 * when scrolled into view, and an EmptyLayout for loading, empty and failed states.
 * <p>
 * Subclasses send the request of page mCurrentPage (sendRequestData) with successListener and
 * errorListener and turn the answer into a page (parseList). Each page is cached under
 * getCacheKeyPrefix() + page; the cache is shown first when the page opens, unless refreshAction()
 * is true or there is no network. getSingle() means the first page is the whole list.
 * getrefreshStatus() set means reload on resume (putrefreshStatus clears it).
 */
public abstract class BaseListFrag<T extends Entity> extends ShowLoadFrag
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    private static final int LOAD_NONE = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;

    protected int mCurrentPage = 1;
    protected CWActionBar actionBar;
    protected ListView mListView;
    protected EmptyLayout mErrorLayout;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected BaseFooterAdpter<T> mAdapter;

    private int mLoadState = LOAD_NONE;
    /** A refresh asked for while the next page loads; it runs once that page is in. */
    private boolean mRefreshPending;

    protected Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            if (!isAdded()) {
                return;
            }
            BaseList<T> list = null;
            try {
                list = parseList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null) {
                CacheManager.saveObject(getActivity(), list, getCacheKey());
                executeOnLoadDataSuccess(list);
            } else {
                executeOnLoadDataError();
            }
            executeOnLoadFinish();
        }
    };

    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                executeOnLoadDataError();
                executeOnLoadFinish();
            }
        }
    };

    @Override
    protected void onCreateViewLoad(Bundle savedInstanceState) {
        super.onCreateViewLoad(savedInstanceState);
        setContentView(getLayoutRes());
    }

    /** The page's layout: action_bar, layout_header, swiperefreshlayout, listview, error_layout. */
    protected int getLayoutRes() {
        return R.layout.frag_base_list_pull_refresh;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        actionBar = (CWActionBar) parentView.findViewById(R.id.action_bar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) parentView.findViewById(R.id.listview);
        mErrorLayout = (EmptyLayout) parentView.findViewById(R.id.error_layout);
        if (actionBar != null) {
            setActionBar(actionBar);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        if (needShowHead()) {
            View header = initHeaderView();
            if (header != null) {
                if (headViewNoScroll()) {
                    ((ViewGroup) parentView.findViewById(R.id.layout_header)).addView(header);
                } else {
                    mListView.addHeaderView(header);
                }
            }
        }
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;
                mLoadState = LOAD_REFRESH;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData(true);
            }
        });
        if (mAdapter == null) {
            mAdapter = getListAdapter();
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mAdapter.getDataSize() == 0) {
            mCurrentPage = 1;
            mLoadState = LOAD_REFRESH;
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            requestData(refreshAction());
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
    }

    @Override
    protected void onResumeLoad() {
        super.onResumeLoad();
        if (getrefreshStatus()) {
            putrefreshStatus();
            onRefresh();
        }
    }

    protected void setActionBar(CWActionBar actionBar) {
    }

    protected boolean needShowHead() {
        return false;
    }

    protected View initHeaderView() {
        return null;
    }

    /** The header stays above the list instead of scrolling with it. */
    protected boolean headViewNoScroll() {
        return false;
    }

    /** Whether the first load skips the cache. */
    protected boolean refreshAction() {
        return false;
    }

    /** Whether the first page is the whole list. */
    protected boolean getSingle() {
        return false;
    }

    /** Whether an empty list or a failed first page covers the page with the EmptyLayout. */
    protected boolean needShowEmptyNoData() {
        return true;
    }

    protected boolean getrefreshStatus() {
        return false;
    }

    protected void putrefreshStatus() {
    }

    protected abstract String getCacheKeyPrefix();

    protected abstract void sendRequestData();

    protected abstract BaseList<T> parseList(String result);

    protected abstract BaseList<T> readList(Serializable seri);

    protected abstract BaseFooterAdpter<T> getListAdapter();

    private String getCacheKey() {
        return getCacheKeyPrefix() + mCurrentPage;
    }

    /**
     * The network answers when there is one, except for a first page opened without refresh that
     * is cached; without network the cache answers.
     */
    protected void requestData(boolean refresh) {
        String key = getCacheKey();
        boolean cached = CacheManager.isExistDataCache(getActivity(), key);
        if (AppDevice.hasInternet(AppContext.context()) && (refresh || mCurrentPage > 1 || !cached)) {
            sendRequestData();
        } else if (cached) {
            readCacheData(key);
        } else {
            sendRequestData();
        }
    }

    private void readCacheData(String key) {
        BaseList<T> list = null;
        Serializable seri = CacheManager.readObject(getActivity(), key);
        if (seri != null) {
            list = readList(seri);
        }
        if (list != null) {
            executeOnLoadDataSuccess(list);
            executeOnLoadFinish();
        } else {
            sendRequestData();
        }
    }

    /**
     * Page 1 replaces the rows, later pages add theirs (rows already shown are skipped).
     */
    protected void executeOnLoadDataSuccess(BaseList<T> list) {
        List<T> data = list.getList() == null ? new ArrayList<T>() : new ArrayList<T>(list.getList());
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        data.removeAll(mAdapter.getData());
        int state;
        if (mAdapter.getDataSize() + data.size() == 0) {
            state = BaseFooterAdpter.STATE_EMPTY_ITEM;
        } else if (data.isEmpty() || getSingle() || mCurrentPage >= list.getCountPage()) {
            state = BaseFooterAdpter.STATE_NO_MORE;
        } else {
            state = BaseFooterAdpter.STATE_LOAD_MORE;
        }
        mAdapter.setState(state);
        mAdapter.addData(data);
        if (mAdapter.getDataSize() == 0 && needShowEmptyNoData()) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        }
    }

    /**
     * A failed first page with nothing shown covers the page; otherwise the footer offers a retry
     * of the failed page.
     */
    protected void executeOnLoadDataError() {
        if (mCurrentPage > 1 && mLoadState == LOAD_MORE) {
            mCurrentPage--;
        }
        if (mCurrentPage == 1 && mAdapter.getDataSize() == 0 && needShowEmptyNoData()) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            mAdapter.setState(BaseFooterAdpter.STATE_NETWORK_ERROR);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void executeOnLoadFinish() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
        mLoadState = LOAD_NONE;
        if (mRefreshPending) {
            mRefreshPending = false;
            onRefresh();
        }
    }

    /** Loads the first page again from the network. */
    @Override
    public void onRefresh() {
        if (mLoadState == LOAD_REFRESH || mListView == null) {
            return;
        }
        if (mLoadState == LOAD_MORE) {
            mRefreshPending = true;
            return;
        }
        mListView.setSelection(0);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(false);
        }
        mCurrentPage = 1;
        mLoadState = LOAD_REFRESH;
        requestData(true);
    }

    /**
     * Loads the next page when the footer comes into view while it offers more (or a retry).
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter == null || mAdapter.getFooterView() == null || mLoadState != LOAD_NONE || getSingle()) {
            return;
        }
        boolean scrollEnd;
        try {
            scrollEnd = view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition();
        } catch (Exception e) {
            scrollEnd = false;
        }
        int state = mAdapter.getState();
        if (scrollEnd && (state == BaseFooterAdpter.STATE_LOAD_MORE || state == BaseFooterAdpter.STATE_NETWORK_ERROR)) {
            mCurrentPage++;
            mLoadState = LOAD_MORE;
            mAdapter.setFooterViewLoading();
            requestData(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
