/*
 * Base fragment for a paged search screen with a query box, a pull-to-refresh list with a footer
 * adapter, and an EmptyLayout for error and empty states. A search starts only after getKey
 * validates the text, and it always resets to page 1. sendRequestData hands off to the subclass
 * request, and Volley answers come back through successListener or errorListener into
 * executeOnLoadDataSuccess or executeOnLoadDataError, then executeOnLoadFinish. Scrolling the
 * footer into view requests the next page. The fields mCurrentPage, mKey and the inherited mState
 * are shared by all of these paths and keep loads from overlapping.
 */
package com.easemob.frag;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.showload.ShowLoadFrag;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.app.utils.ViewUtil;
import com.pelsalio.tangqu.AppConfig;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseFooterAdpter;
import com.pelsalio.tangqu.model.BaseList;
import com.pelsalio.tangqu.model.Entity;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.app.utils.EmojiFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框基类
 *
 * @param <T> 实体类
 */
public abstract class SearchFrag<T extends Entity> extends ShowLoadFrag
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        TextView.OnEditorActionListener {

    /**
     * One-based page number that sendRequestData sends; when it is 1, a result replaces the list
     * instead of being appended to it.
     */
    protected int mCurrentPage = 1;
    /**
     * Trimmed query stored by getKey. Load-more and refresh resend this value, not the live text.
     */
    protected String mKey;
    protected ListView mListView;
    protected EmptyLayout mErrorLayout;
    protected EditText etQuery;
    protected BaseFooterAdpter<T> mAdapter;
    /**
     * EmptyLayout state saved when the view is destroyed; -1 means nothing is saved. initView
     * restores it on recreation.
     */
    protected int mStoreEmptyState = -1;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageButton btnClear;
    private TextView tvCancel;
    /**
     * True while the query box holds text. It switches tvCancel between search and cancel and
     * gates the keyboard search action.
     */
    private boolean isSearch;

    /**
     * Volley can deliver after the fragment is detached, so isAdded() guards every view access.
     * Parse failures are caught, logged and handled as a load error.
     */
    protected Response.Listener<String> successListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String result) {
            if (isAdded()) {
                BaseList<T> data;
                try {
                    data = parseList(result);
                    // Any exception here, including one thrown because parseList returned null,
                    // falls into the catch and is handled as a load error.
                    executeOnLoadDataSuccess(data.getList());
                    executeOnLoadFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                    executeOnLoadDataError(null);
                    executeOnLoadFinish();
                }
            }

        }
    };

    /**
     * Network failures take the same path as parse failures: page 1 shows the full-screen error,
     * and later pages mark the footer for retry.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError err) {
            if (isAdded()) {
                executeOnLoadDataError(null);
                executeOnLoadFinish();
            }
        }
    };

    @Override
    protected void onCreateViewLoad(Bundle savedInstanceState) {
        super.onCreateViewLoad(savedInstanceState);
        setContentView(R.layout.frag_chat_search);
        initView();
    }

    private void initView() {
        Window window = getActivity().getWindow();
        // Opens the soft keyboard with the screen, together with requestFocus on the query box.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        etQuery = (EditText) findViewById(R.id.et_query);
        btnClear = (ImageButton) findViewById(R.id.btn_search_clear);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        etQuery.requestFocus();
        etQuery.setHint(getHint());
        // Runs only after etQuery is bound, because subclasses install input filters on it.
        initEditFilter();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) findViewById(R.id.listview);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = etQuery.getText().toString().trim();
                // getKey stores the same trimmed text in mKey. This retry always starts again from
                // page 1.
                if (getKey()) {
                    mCurrentPage = 1;
                    mState = STATE_REFRESH;
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    sendRequestData(key);
                }
            }
        });

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // mAdapter is not cleared when the view is destroyed, so a recreated view reattaches the
        // existing adapter and keeps its rows. Otherwise the subclass supplies a new one.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mAdapter = getListAdapter();
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

        }
        // The saved state is applied after HIDE_LAYOUT so that it takes precedence.
        if (mStoreEmptyState != -1) {
            mErrorLayout.setErrorType(mStoreEmptyState);
        }
        // The click cases for these two views are handled in widgetClick.
        tvCancel.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        etQuery.setOnEditorActionListener(this);
        etQuery.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text becomes empty, requests under this fragment's prefix are cancelled
                // and the loading state ends, so the button reverts to cancel.
                if (!StringUtils.isEmpty(s.toString())) {
                    tvCancel.setText(R.string.search);
                    btnClear.setVisibility(View.VISIBLE);
                    isSearch = true;
                } else {
                    AppContext.context().cancelPendingRequests(getCacheKeyPrefix());
                    executeOnLoadFinish();
                    tvCancel.setText(R.string.cancel);
                    btnClear.setVisibility(View.GONE);
                    isSearch = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Hook with no default behaviour, called once from initView.
     */
    protected void initEditFilter() {
    }

    protected abstract int getHint();

    /**
     * 发送http请求
     */
    protected void sendRequestData(String data) {

    }

    /**
     * Tag passed to cancelPendingRequests; subclasses return their own prefix.
     */
    protected String getCacheKeyPrefix() {
        return null;
    }

    /**
     * 封装解析list
     */
    protected BaseList<T> parseList(String result) {
        return null;
    }

    protected BaseList<T> readList(Serializable seri) {
        return null;
    }

    @Override
    public void onDestroyViewLoad() {
        super.onDestroyViewLoad();
        // Read back in initView when the view is rebuilt.
        mStoreEmptyState = mErrorLayout.getErrorState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When tvCancel shows search, it starts a page-1 search and hides the keyboard. When it shows
     * cancel, it drops pending requests and leaves the screen. btnClear empties the list locally
     * without sending a request.
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        if (v == tvCancel) {
            if (isSearch) {
                if (getKey()) {
                    mListView.setSelection(0);
                    mCurrentPage = 1;
                    mState = STATE_REFRESH;
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                    sendRequestData(mKey);
                    ViewUtil.hideInputMethod(getActivity(), etQuery);
                }
            } else {
                AppContext.context().cancelPendingRequests(getCacheKeyPrefix());
                onPressBack();
            }
        } else if (v == btnClear) {
            // Clearing the text also fires onTextChanged's empty branch, which switches the button
            // back to cancel.
            etQuery.getText().clear();
            AppContext.context().cancelPendingRequests(getCacheKeyPrefix());
            mListView.setSelection(0);
            mCurrentPage = 1;
            // With mCurrentPage at 1 and a null list, executeOnLoadDataSuccess clears the adapter
            // and adds nothing.
            executeOnLoadDataSuccess(null);
            executeOnLoadFinish();
            ViewUtil.hideInputMethod(getBaseActivity(), etQuery);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // 数据为空或正在加载时，不处理滚动事件
        if (mState == STATE_LOADMORE || mState == STATE_REFRESH) {
            return;
        }
        // 判断是否滚动到底部
        boolean scrollEnd = false;
        try {
            // The footer is on screen when its position equals the last visible position.
            // getPositionForView can throw when the footer is not attached, which counts as not at
            // the end.
            if (view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition())
                scrollEnd = true;
        } catch (Exception e) {
            scrollEnd = false;
        }
        if (mState == STATE_NONE && scrollEnd) {
            // The footer's NETWORK_ERROR state, set by executeOnLoadDataError, makes reaching the
            // bottom retry the load.
            if (mAdapter.getState() == BaseFooterAdpter.STATE_LOAD_MORE || mAdapter.getState() == BaseFooterAdpter.STATE_NETWORK_ERROR) {
                // Incremented before sending, because sendRequestData reads mCurrentPage. A
                // network-error retry keeps the page that failed.
                if (mAdapter.getState() == BaseFooterAdpter.STATE_LOAD_MORE)
                    mCurrentPage++;
                mState = STATE_LOADMORE;
                sendRequestData(mKey);
                // The footer switches to loading after the request is queued, so the next scroll
                // sees STATE_LOADMORE and returns early.
                mAdapter.setFooterViewLoading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Ends every kind of load. Resetting mState to STATE_NONE re-arms load-more in
     * onScrollStateChanged and lets onRefresh run again.
     */
    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // Only a refresh already in progress blocks a pull; a pending load-more is cancelled below
        // instead.
        if (mState == STATE_REFRESH) {
            return;
        }
        if (getKey()) {
            // A next page still on its way would land as page 1.
            AppContext.context().cancelPendingRequests(getCacheKeyPrefix());
            mListView.setSelection(0);
            mCurrentPage = 1;
            setSwipeRefreshLoadingState();
            mState = STATE_REFRESH;
            sendRequestData(mKey);
        } else {
            // With an empty or emoji query, this stops the spinner the pull gesture started and
            // restores the idle state.
            executeOnLoadFinish();
        }
    }

    protected void executeOnLoadDataError(String error) {
        // A failed first page replaces the screen with the network error. A failed later page
        // keeps the rows and flags the footer, so scrolling down retries the same page.
        if (mCurrentPage == 1) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            mAdapter.setState(BaseFooterAdpter.STATE_NETWORK_ERROR);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list counts as empty. Entries whose id is already in the adapter are removed from the
     * incoming list itself; duplicates inside one page are kept.
     */
    protected void executeOnLoadDataSuccess(List<T> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            if (compareTo(mAdapter.getData(), data.get(i))) {
                data.remove(i);
                // The index steps back because remove shifts the next entry into slot i. For
                // example, with adapter ids {1, 2} and incoming [2, 3], 2 is removed, 3 moves to
                // index 0 and is checked next, and [3] is added.
                i--;
            }
        }

        int adapterState = BaseFooterAdpter.STATE_EMPTY_ITEM;
        if (mAdapter.getCount() + data.size() == 0) {
            adapterState = BaseFooterAdpter.STATE_EMPTY_ITEM;
        } else if (data.size() == 0 || (data.size() < AppConfig.PAGE_SIZE && mCurrentPage == 1)) {
            adapterState = BaseFooterAdpter.STATE_NO_MORE;
            mAdapter.notifyDataSetChanged();
        } else {
            adapterState = BaseFooterAdpter.STATE_LOAD_MORE;
        }
        mAdapter.setState(adapterState);
        mAdapter.addData(data);
        // 数量为1时显示无数据
        if (mAdapter.getCount() == 1) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Mirrors the search branch of widgetClick. It returns true for every action, so the
        // editor's default handling never runs.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (isSearch) {
                    if (getKey()) {
                        mListView.setSelection(0);
                        mCurrentPage = 1;
                        mState = STATE_REFRESH;
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                        sendRequestData(mKey);
                        ViewUtil.hideInputMethod(getActivity(), etQuery);
                    }
                }
                break;
        }
        return true;
    }

    protected abstract BaseFooterAdpter<T> getListAdapter();

    // 比较list中是否已包含该实体（按id）
    protected boolean compareTo(List<? extends Entity> data, Entity enity) {
        int size = data.size();
        // A null entity is never treated as present; the check is a linear scan by getId.
        if (enity != null) {
            for (int i = 0; i < size; i++) {
                if (enity.getId() == data.get(i).getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the trimmed text in mKey even when it rejects it. It returns false with a toast for
     * empty text or emoji, and every search path checks it before sending.
     */
    protected boolean getKey() {
        mKey = etQuery.getText().toString().trim();
        if (StringUtils.isEmpty(mKey)) {
            AppContext.showToast(R.string.hint_search_empty);
            return false;
        }
        if (EmojiFilter.containsEmoji(mKey)) {
            AppContext.showToast("搜索不能包含表情");
            return false;
        }
        return true;
    }
}
