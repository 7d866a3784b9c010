package com.lannelix.tangqu.casefolder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.error.VolleyError;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.widget.EmptyViewWithBtn;
import com.pelsalio.tq.base.CWAdapter;
import com.pelsalio.tq.model.Entity;
import com.pelsalio.tq.model.ListBase;
import com.pelsalio.tq.network.CallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment form of BaseListAty: a paged list with pull-to-refresh and scroll-to-bottom loading.
 * Subclasses send the request of page mCurrentPage with callback, which parses the answer with
 * parseList and feeds it back into the list.
 */
public abstract class BaseListFrag<T extends Entity> extends Fragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;

    protected int mState = STATE_NONE;
    protected Context mActivity;
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected CWAdapter<T> mAdapter;
    protected EmptyViewWithBtn mErrorLayout;
    protected int mCurrentPage = 1;
    /** A refresh asked for while the next page loads; it runs once that page is in. */
    private boolean mRefreshPending;

    /**
     * Success and failure both end in executeOnLoadFinish. An answer that does not parse counts
     * as a failure.
     */
    protected CallBack callback = new CallBack() {
        @Override
        protected void onSuccess(String result) {
            if (!isAdded()) {
                return;
            }
            ListBase<T> list = null;
            try {
                list = parseList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null) {
                executeOnLoadDataSuccess(list.getList());
            } else {
                executeOnLoadDataError();
            }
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
                executeOnLoadDataError();
                executeOnLoadFinish();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mSwipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        mListView = new ListView(getActivity());
        mSwipeRefreshLayout.addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mSwipeRefreshLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mErrorLayout = new EmptyViewWithBtn(getActivity());
        root.addView(mErrorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The header is added before setAdapter and cannot be selected.
        mListView.addHeaderView(getHeaderView(), null, false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mErrorLayout.setNoDataContent(getEmptyTips());
        mErrorLayout.setNeedAddBtn(needEmptyAddBtn(), emptyAddBtnStr(), emptyAddBtnClick());
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the add button shows, a tap on the layout does not reload.
                if (!mErrorLayout.isBtnAddVisibale()) {
                    mCurrentPage = 1;
                    mState = STATE_REFRESH;
                    mErrorLayout.setErrorType(EmptyViewWithBtn.NETWORK_LOADING);
                    sendRequestData();
                }
            }
        });
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // A kept adapter is shown again as it is; a new one starts the first load.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyViewWithBtn.HIDE_LAYOUT);
        } else {
            mAdapter = getListAdapter();
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyViewWithBtn.NETWORK_LOADING);
            mState = STATE_NONE;
            sendRequestData();
        }
        return root;
    }

    protected abstract void sendRequestData();

    protected abstract CWAdapter<T> getListAdapter();

    protected abstract ListBase<T> parseList(String result);

    /**
     * Turns a stored page back into a list page.
     */
    protected abstract ListBase<T> readList(Serializable serializable);

    protected abstract String getEmptyTips();

    protected abstract View getHeaderView();

    protected boolean needEmptyAddBtn() {
        return false;
    }

    protected String emptyAddBtnStr() {
        return "立即添加";
    }

    protected View.OnClickListener emptyAddBtnClick() {
        return null;
    }

    @Override
    public void onRefresh() {
        if (mState == STATE_REFRESH) {
            return;
        }
        if (mState == STATE_LOADMORE) {
            mRefreshPending = true;
            return;
        }
        mListView.setSelection(0);
        mSwipeRefreshLayout.setRefreshing(true);
        // Kept off until the load ends, so a second pull cannot start another refresh.
        mSwipeRefreshLayout.setEnabled(false);
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        sendRequestData();
    }

    /**
     * Loads the next page when the footer comes into view and the adapter says there is more.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter == null || mAdapter.getCount() == 0 || mState != STATE_NONE) {
            return;
        }
        boolean scrollEnd;
        try {
            scrollEnd = view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition();
        } catch (Exception e) {
            scrollEnd = false;
        }
        if (scrollEnd && (mAdapter.getState() == CWAdapter.STATE_LOAD_MORE || mAdapter.getState() == CWAdapter.STATE_NETWORK_ERROR)) {
            mCurrentPage++;
            mState = STATE_LOADMORE;
            sendRequestData();
            mAdapter.setFooterViewLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Runs after success and failure alike and reopens refresh and load-more.
     */
    protected void executeOnLoadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        mState = STATE_NONE;
        if (mRefreshPending) {
            mRefreshPending = false;
            onRefresh();
        }
    }

    private void executeOnLoadDataError() {
        // Page 1 shows the error layout; a later page keeps its rows and marks the footer.
        if (mCurrentPage == 1) {
            mErrorLayout.setErrorType(EmptyViewWithBtn.NETWORK_ERROR);
        } else {
            mCurrentPage--;
            mErrorLayout.setErrorType(EmptyViewWithBtn.HIDE_LAYOUT);
            mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void executeOnLoadDataSuccess(List<T> data) {
        if (data == null) {
            data = new ArrayList<T>();
        }
        mErrorLayout.setErrorType(EmptyViewWithBtn.HIDE_LAYOUT);
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        // Items already in the list (same id) are dropped.
        boolean fullPage = data.size() >= Constants.PAGE_SIZE;
        for (int i = 0; i < data.size(); i++) {
            if (contains(mAdapter.getData(), data.get(i))) {
                data.remove(i);
                i--;
            }
        }
        int adapterState;
        if (mAdapter.getDataSize() + data.size() == 0) {
            adapterState = CWAdapter.STATE_EMPTY_ITEM;
        } else if (!fullPage) {
            adapterState = CWAdapter.STATE_NO_MORE;
        } else {
            adapterState = CWAdapter.STATE_LOAD_MORE;
        }
        mAdapter.setState(adapterState);
        mAdapter.addData(data);
        if (mAdapter.getDataSize() == 0) {
            mErrorLayout.setErrorType(EmptyViewWithBtn.NODATA);
        }
    }

    private boolean contains(List<? extends Entity> data, Entity entity) {
        if (entity != null) {
            for (int i = 0; i < data.size(); i++) {
                if (entity.getId() == data.get(i).getId()) {
                    return true;
                }
            }
        }
        return false;
    }
}
