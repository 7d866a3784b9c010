/*
 * Base detail screen that runs two requests in sequence. The subclass's requestDetailData answers
 * through mDetailCb, whose success hides the error view, shows the bottom bar, passes the text to
 * executeOnLoadDetailSuccess, and then asks for list page 1. List answers come through mListCb. A
 * parsed page is cached under the class name, the intent's "id" and the page number, then merged
 * into the adapter; with no network, the cached page is shown instead. mLoadState and
 * mRefreshPending keep a refresh and a next-page load from overlapping.
 */
package com.pelsalio.tq.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tq.cache.CacheManager;
import com.pelsalio.tq.model.ListBase;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.widget.CWActionBar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen: a header with the item (initHeaderView) above the paged list of its replies, and
 * a bottom bar to praise, collect and reply (layout onClick praiseListener, collectionListener,
 * addReplyListener of the subclass). requestDetailData sends the detail with mDetailCb; its answer
 * goes to executeOnLoadDetailSuccess, then the first page of the list is requested
 * (sendRequestListData with mListCb, page mCurrentPage). A page added from here (request code 1)
 * that returns RESULT_OK reloads the list.
 */
public abstract class BaseHeaderListAty<T> extends CWActivity
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    /**
     * Only one list request runs at a time: LOAD_NONE means idle, LOAD_REFRESH means page 1 is
     * loading, and LOAD_MORE means a next page is loading.
     */
    private static final int LOAD_NONE = 0;
    private static final int LOAD_REFRESH = 1;
    private static final int LOAD_MORE = 2;
    /** A page shorter than this is the last one. */
    private static final int PAGE_SIZE = 10;
    protected static final int REQUEST_REPLY_ADD = 1;

    protected CWActionBar actionbar;
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected EmptyLayout mErrorLayout;
    protected View linBottom;
    protected View rlCollect;
    protected ImageView ivPraise;
    protected TextView tvPraiseNum;
    protected ImageView ivCollection;
    protected TextView tvCollectNum;
    protected CWAdapter<T> mAdapter;
    /**
     * The page is numbered from 1 and also forms part of the cache key, so it must be set before
     * the list request is sent.
     */
    protected int mCurrentPage = 1;
    protected UMSocialService mController;

    private int mLoadState = LOAD_NONE;
    /** A refresh asked for while a next page loads; it runs when that page is in. */
    private boolean mRefreshPending;

    protected CallBack mDetailCb = new CallBack() {
        @Override
        protected void onSuccess(String result) {
            // The answer can arrive after the screen is destroyed, and its views are then left
            // alone.
            if (isDestroy) {
                return;
            }
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            linBottom.setVisibility(View.VISIBLE);
            executeOnLoadDetailSuccess(result);
            // The page is reset here, so a retry from the error view also starts the list again at
            // page 1.
            mCurrentPage = 1;
            // The state is set before the request, so onRefresh and scroll loading hold off until
            // executeOnLoadFinish.
            mLoadState = LOAD_REFRESH;
            sendRequestListData();
        }

        @Override
        protected void onError(VolleyError error) {
            if (!isDestroy) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }

        @Override
        protected void noNet() {
            if (!isDestroy) {
                AppContext.showToast(R.string.no_net);
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
    };

    protected CallBack mListCb = new CallBack() {
        @Override
        protected void onSuccess(String result) {
            if (isDestroy) {
                return;
            }
            ListBase<T> list = null;
            // A parse failure is logged and then handled as a load error, like a failed request.
            try {
                list = parseList(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null) {
                // The page is cached before it is shown, so a later noNet can show it. The key
                // uses mCurrentPage at the time of the answer.
                CacheManager.saveObject(getActivity(), list, getCacheKey());
                executeOnLoadDataSuccess(list.getList());
            } else {
                executeOnLoadDataError();
            }
            // executeOnLoadFinish runs whatever the outcome, which returns mLoadState to
            // LOAD_NONE.
            executeOnLoadFinish();
        }

        @Override
        protected void onError(VolleyError error) {
            if (!isDestroy) {
                executeOnLoadDataError();
                executeOnLoadFinish();
            }
        }

        @Override
        protected void noNet() {
            if (!isDestroy) {
                // readCacheData calls executeOnLoadFinish itself, so it is not called again here.
                readCacheData();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_base_header_list;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar = (CWActionBar) findViewById(R.id.action_bar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) findViewById(R.id.listview);
        mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
        linBottom = findViewById(R.id.lin_bottom);
        rlCollect = findViewById(R.id.layout_collect);
        ivPraise = (ImageView) findViewById(R.id.iv_praise);
        tvPraiseNum = (TextView) findViewById(R.id.tv_praise);
        ivCollection = (ImageView) findViewById(R.id.iv_collect);
        tvCollectNum = (TextView) findViewById(R.id.tv_collect);
        actionbar.setDefaultBackLogo();

        initView();
        // The header takes list position 0, so rows start at position 1.
        mListView.addHeaderView(initHeaderView());
        mAdapter = getListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // A tap on the error view retries the whole screen, starting from the detail request.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestDetailData();
            }
        });
        // NETWORK_LOADING marks the screen as not shown yet, which executeOnLoadDataError checks.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        requestDetailData();
    }

    protected abstract void initView();

    protected abstract View initHeaderView();

    protected abstract CWAdapter<T> getListAdapter();

    protected abstract ListBase<T> parseList(String result);

    protected abstract ListBase<T> readList(Serializable seri);

    protected abstract void requestDetailData();

    protected abstract void executeOnLoadDetailSuccess(String detail);

    protected abstract void sendRequestListData();

    private String getCacheKey() {
        // Example: class ReplyAty, id "42", page 2 gives "ReplyAty_42_2". A missing id extra gives
        // "ReplyAty_null_2".
        return getClass().getSimpleName() + "_" + getIntent().getStringExtra("id") + "_" + mCurrentPage;
    }

    private void readCacheData() {
        ListBase<T> list = null;
        Serializable seri = CacheManager.readObject(getActivity(), getCacheKey());
        // When there is no cached object, or readList returns null, the no-net toast and the error
        // path follow.
        if (seri != null) {
            list = readList(seri);
        }
        if (list != null) {
            executeOnLoadDataSuccess(list.getList());
        } else {
            AppContext.showToast(R.string.no_net);
            executeOnLoadDataError();
        }
        executeOnLoadFinish();
    }

    /**
     * Page 1 replaces the rows, later pages add theirs (rows already shown are skipped).
     */
    protected void executeOnLoadDataSuccess(List<T> page) {
        // Works on a copy so that removeAll leaves the caller's list intact; null counts as empty.
        List<T> data = page == null ? new ArrayList<T>() : new ArrayList<T>(page);
        // The size is taken before duplicates are removed, so a full page of 10 with repeats still
        // offers more.
        int pageSize = data.size();
        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // Page 1 clears the rows, so a refresh replaces them instead of appending.
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        // removeAll uses equals, so rows already in the adapter are not added twice.
        data.removeAll(mAdapter.getData());
        int state;
        // Example: page 1 with 0 items gives the empty state, 7 items gives no-more, and 10 items
        // gives load-more, whose footer waits for a scroll to the end.
        if (mAdapter.getDataSize() + data.size() == 0) {
            state = CWAdapter.STATE_EMPTY_ITEM;
        } else if (pageSize < PAGE_SIZE) {
            state = CWAdapter.STATE_NO_MORE;
        } else {
            state = CWAdapter.STATE_LOAD_MORE;
        }
        mAdapter.setState(state);
        mAdapter.addData(data);
    }

    /**
     * The rows shown stay; the footer offers a retry of the failed page. A screen still loading
     * (no detail request of its own) shows the error instead.
     */
    protected void executeOnLoadDataError() {
        // Undoes the increment from onScrollStateChanged. If page 3 fails, mCurrentPage goes back
        // to 2, and the next scroll to the footer asks for 3 again.
        if (mLoadState == LOAD_MORE && mCurrentPage > 1) {
            mCurrentPage--;
        }
        // The full error view replaces the loading view only while nothing has been shown yet.
        if (mErrorLayout.getErrorState() == EmptyLayout.NETWORK_LOADING) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            return;
        }
        mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
        mAdapter.notifyDataSetChanged();
    }

    protected void executeOnLoadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
        // Re-enables the swipe that onRefresh disabled.
        mSwipeRefreshLayout.setEnabled(true);
        mLoadState = LOAD_NONE;
        // The deferred refresh runs only after mLoadState is back to LOAD_NONE; otherwise
        // onRefresh would defer it again.
        if (mRefreshPending) {
            mRefreshPending = false;
            onRefresh();
        }
    }

    /** Loads the first page of the list again. */
    @Override
    public void onRefresh() {
        // A refresh already running makes another one pointless, so the call is dropped.
        if (mLoadState == LOAD_REFRESH) {
            return;
        }
        if (mLoadState == LOAD_MORE) {
            // Starting now would let the next-page answer arrive after mCurrentPage was reset to
            // 1, and it would then clear the rows as if it were page 1.
            mRefreshPending = true;
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setEnabled(false);
        mCurrentPage = 1;
        mLoadState = LOAD_REFRESH;
        sendRequestListData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no footer or with a request in flight, no next page is started.
        if (mAdapter == null || mAdapter.getFooterView() == null || mLoadState != LOAD_NONE) {
            return;
        }
        boolean scrollEnd;
        // Any exception here counts as not being at the end.
        try {
            // The footer's position equals the last visible one only when the list is scrolled to
            // its end.
            scrollEnd = view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition();
        } catch (Exception e) {
            scrollEnd = false;
        }
        int state = mAdapter.getState();
        // STATE_NETWORK_ERROR also loads, so scrolling to the footer retries a failed page.
        if (scrollEnd && (state == CWAdapter.STATE_LOAD_MORE || state == CWAdapter.STATE_NETWORK_ERROR)) {
            mCurrentPage++;
            mLoadState = LOAD_MORE;
            mAdapter.setFooterViewLoading();
            sendRequestListData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLY_ADD && resultCode == RESULT_OK) {
            // Goes through onRefresh rather than a direct request, so a load in flight is waited
            // for or the call is skipped.
            onRefresh();
        }
    }

    /**
     * Loads the share service with the page to share: its title and the link it opens.
     */
    protected void initUMSocial(String url, String title) {
        if (mController == null) {
            // The service is created once and reused; later calls only replace the share content.
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        // The launcher icon is the shared image, and the title and link travel with it.
        UMImage image = new UMImage(getActivity(), R.drawable.ic_launcher);
        image.setTitle(title);
        image.setTargetUrl(url);
        mController.setShareContent(title);
        mController.setShareMedia(image);
    }

    protected void initWebView(WebView webView) {
        // The WebView decodes text as UTF-8 when the page declares no charset.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * The html with every image fitted to the page width (its own width and height dropped).
     */
    protected String replacImgSrcWidth(String html) {
        if (html == null) {
            // null gives an empty string, so callers can load the result without a check.
            return "";
        }
        // parseBodyFragment wraps a bare fragment in a body, and body().html() returns only its
        // inner markup.
        Document doc = Jsoup.parseBodyFragment(html);
        for (Element img : doc.select("img")) {
            img.removeAttr("width");
            img.removeAttr("height");
            // This replaces any style attribute the img already had.
            img.attr("style", "max-width:100%;height:auto");
        }
        return doc.body().html();
    }
}
