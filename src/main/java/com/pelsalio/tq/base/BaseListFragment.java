/*
 * Runs a paged list page: page 1 loads on first show, on pull to refresh and on a tap of the error
 * cover, and the next page loads when the footer row scrolls to the end. Every load goes through
 * sendRequestData and comes back through callback. A good answer is parsed, cached under the
 * page's key and merged into the adapter, and a no-network answer replays the cached page instead.
 * mCurrentPage and mLoadState are shared by all these paths. Only executeOnLoadFinish clears the
 * load state, and it then starts any refresh that was put off during a next-page load.
 */
package com.pelsalio.tq.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tq.cache.CacheManager;
import com.pelsalio.tq.model.ListBase;
import com.pelsalio.tq.network.CallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list page with pull to refresh and a footer that loads the next page when scrolled into
 * view. Subclasses send the request of page mCurrentPage with callback (sendRequestData) and turn
 * the answer into a page (parseList). Each page is cached under getCacheKeyPrefix() + page and
 * shown from there when the request cannot reach the server. The "BUNDLE_POST_TYPE" argument is
 * the catalog (mCatalog).
 */
public abstract class BaseListFragment<T> extends CWFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Kind of load in flight. onScrollStateChanged starts nothing unless it is LOAD_NONE, and
     * onRefresh defers during LOAD_MORE and ignores a second LOAD_REFRESH.
     */
    private static final int LOAD_NONE = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /** A page shorter than this is the last one. */
    private static final int PAGE_SIZE = 10;

    protected int mCatalog;
    /**
     * The page being requested, counting from 1; it also forms the cache key, so it must not
     * change between the request and its answer.
     */
    protected int mCurrentPage = 1;
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected EmptyLayout mErrorLayout;
    protected CWAdapter<T> mAdapter;

    /**
     * Set when a load starts and cleared only in executeOnLoadFinish, which the success, error and
     * no-network paths all reach while the fragment is added.
     */
    private int mLoadState = LOAD_NONE;
    /** A refresh asked for while a next page loads; it runs when that page is in. */
    private boolean mRefreshPending;

    protected CallBack callback = new CallBack() {
        @Override
        protected void onSuccess(String result) {
            // Answers that arrive after the fragment is detached are dropped, since the cache
            // write needs getActivity() and the views are gone.
            if (!isAdded()) {
                return;
            }
            ListBase<T> list = null;
            // A parse exception leaves list null, so it takes the same error path as an
            // unparseable answer.
            try {
                list = parseList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null) {
                // Saved under the current page's key, which is the key readCacheData reads when a
                // later request for the same page has no network.
                CacheManager.saveObject(getActivity(), list, getCacheKey());
                executeOnLoadDataSuccess(list.getList());
            } else {
                executeOnLoadDataError();
            }
            // Runs after both success and error so the spinner stops and a deferred refresh can
            // start.
            executeOnLoadFinish();
        }

        @Override
        protected void onError(VolleyError error) {
            if (isAdded()) {
                executeOnLoadDataError();
                executeOnLoadFinish();
            }
        }

        @Override
        protected void noNet() {
            if (isAdded()) {
                // Without a connection the cached copy of the current page stands in for the
                // answer; readCacheData also finishes the load.
                readCacheData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCatalog = args.getInt("BUNDLE_POST_TYPE", 0);
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base_list_pull_refresh, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        // The page sits inside a host page with its own title bar.
        parentView.findViewById(R.id.action_bar).setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) parentView.findViewById(R.id.listview);
        mErrorLayout = (EmptyLayout) parentView.findViewById(R.id.error_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the error cover always restarts at page 1 and skips the state
                // checks that onRefresh makes.
                mCurrentPage = 1;
                mLoadState = LOAD_REFRESH;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                sendRequestData();
            }
        });
        // The adapter outlives a recreated view, so its rows survive and initData can skip the
        // reload.
        if (mAdapter == null) {
            mAdapter = getListAdapter();
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        // Loads page 1 behind the loading cover only when no rows are held. Otherwise the held
        // rows stay and the cover is hidden.
        if (mAdapter.getDataSize() == 0) {
            mCurrentPage = 1;
            mLoadState = LOAD_REFRESH;
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            sendRequestData();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
    }

    protected abstract String getCacheKeyPrefix();

    protected abstract CWAdapter<T> getListAdapter();

    protected abstract ListBase<T> parseList(String result);

    protected abstract ListBase<T> readList(Serializable seri);

    protected abstract void sendRequestData();

    private String getCacheKey() {
        // Example: prefix "list_" and page 3 give the key "list_3".
        return getCacheKeyPrefix() + mCurrentPage;
    }

    private void readCacheData() {
        ListBase<T> list = null;
        Serializable seri = CacheManager.readObject(getActivity(), getCacheKey());
        if (seri != null) {
            list = readList(seri);
        }
        if (list != null) {
            executeOnLoadDataSuccess(list.getList());
        } else {
            executeOnLoadDataError();
        }
        executeOnLoadFinish();
    }

    /**
     * Page 1 replaces the rows, later pages add theirs (rows already shown are skipped).
     */
    protected void executeOnLoadDataSuccess(List<T> page) {
        // The page is copied so that removeAll below leaves the caller's list alone; a null page
        // counts as empty.
        List<T> data = page == null ? new ArrayList<T>() : new ArrayList<T>(page);
        // The size before duplicates are removed decides whether more pages exist.
        int pageSize = data.size();
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        // Drops rows already shown, matched by equals; for Entity rows that means the same server
        // id.
        data.removeAll(mAdapter.getData());
        int state;
        // With PAGE_SIZE 10, a page of 10 rows keeps LOAD_MORE even if 2 were duplicates (8 are
        // added), a page of 4 gives NO_MORE, and an empty page 1 gives EMPTY_ITEM with no footer.
        if (mAdapter.getDataSize() + data.size() == 0) {
            state = CWAdapter.STATE_EMPTY_ITEM;
        } else if (pageSize < PAGE_SIZE) {
            state = CWAdapter.STATE_NO_MORE;
        } else {
            state = CWAdapter.STATE_LOAD_MORE;
        }
        mAdapter.setState(state);
        mAdapter.addData(data);
        // The no-data cover shows only when nothing at all is listed.
        if (mAdapter.getDataSize() == 0) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        }
    }

    /**
     * A failed first page with nothing shown covers the page; otherwise the footer offers a retry
     * of the failed page.
     */
    protected void executeOnLoadDataError() {
        // A failed next page steps the page back, so the next scroll to the footer asks for the
        // same page again: page 3 fails, the page becomes 2, and the retry asks for 3.
        if (mLoadState == LOAD_MORE && mCurrentPage > 1) {
            mCurrentPage--;
        }
        if (mCurrentPage == 1 && mAdapter.getDataSize() == 0) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            // The footer stays with its retry text, and onScrollStateChanged treats
            // STATE_NETWORK_ERROR as a reason to load.
            mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void executeOnLoadFinish() {
        // Guarded because the layout is set only in initWidget.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
        mLoadState = LOAD_NONE;
        // The pending refresh starts only after mLoadState is cleared, or onRefresh would refuse
        // it.
        if (mRefreshPending) {
            mRefreshPending = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during a next-page load waits until that page is in, so the two answers never
        // both run against mCurrentPage.
        if (mLoadState == LOAD_MORE) {
            mRefreshPending = true;
            return;
        }
        if (mLoadState == LOAD_REFRESH) {
            return;
        }
        // Jumps to the top and disables the swipe gesture until executeOnLoadFinish enables it
        // again.
        mListView.setSelection(0);
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(false);
        mCurrentPage = 1;
        mLoadState = LOAD_REFRESH;
        sendRequestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing happens before the footer has been drawn or while any load runs.
        if (mAdapter == null || mAdapter.getFooterView() == null || mLoadState != LOAD_NONE) {
            return;
        }
        boolean scrollEnd;
        try {
            // The list counts as at its end when the footer is the last visible row; any exception
            // counts as not at the end.
            scrollEnd = view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition();
        } catch (Exception e) {
            scrollEnd = false;
        }
        int state = mAdapter.getState();
        // Paging goes on while more remain or to retry a failed page; NO_MORE and EMPTY_ITEM stop
        // it.
        if (scrollEnd && (state == CWAdapter.STATE_LOAD_MORE || state == CWAdapter.STATE_NETWORK_ERROR)) {
            mCurrentPage++;
            mLoadState = LOAD_MORE;
            mAdapter.setFooterViewLoading();
            sendRequestData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
