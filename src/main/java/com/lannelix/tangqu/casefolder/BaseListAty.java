/*
 * Base screen for a paged list with pull-to-refresh and load-more when the list is scrolled to its
 * footer. Subclasses supply the adapter, header view, empty text and sendRequestData, which
 * requestData calls. Results come back through okListener or errListener. These call
 * executeOnLoadDataSuccess or executeOnLoadDataError and then executeOnLoadFinish. Scrolling,
 * pulling and tapping the error layout all share mState and mCurrentPage. Load-more starts only
 * from STATE_NONE. A pull during a refresh is dropped, and a pull during a load-more is deferred
 * until that page is in.
 */
package com.lannelix.tangqu.casefolder;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWAdapter;
import com.pelsalio.tq.model.Entity;
import com.pelsalio.tq.model.ListBase;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.EmptyViewWithBtn;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the row entity type, and RESULT is the response type whose getList gives each page's rows
 * to okListener.
 */
public abstract class BaseListAty<T extends Entity, RESULT extends ListBase>
        extends BaseActivity
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener
{
    /** 默认状态 */
    public static final int STATE_NONE = 0;
    /** 下拉刷新状态 */
    public static final int STATE_REFRESH = 1;
    /** 上拉加载更多 */
    public static final int STATE_LOADMORE = 2;
    /** 全部数据已加载 */
    public static final int STATE_NOMORE = 3;
    /** 暂停状态 */
    public static final int STATE_PRESSNONE = 4;
    /**
     * Held per instance, so each screen tracks its own request state.
     */
    public int mState = STATE_NONE;
    
    protected ListView mListView; // 相关列表控件
    protected SwipeRefreshLayout mSwipeRefreshLayout; // 刷新控件
    protected CWAdapter<T> mAdapter; // 适配器
    
    protected EmptyViewWithBtn mErrorLayout; // 界面状态相关控件
    /**
     * One-based page number. It is raised before a load-more request, rolled back if that request
     * fails, and reset to 1 on a refresh or a retry.
     */
    protected int mCurrentPage = 1;
    /** A refresh asked for while the next page loads; it runs once that page is in. */
    private boolean mRefreshPending;
    protected BackNavBar actionBar;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_list_for_case;
    }
    
    @Override  
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        actionBar = (BackNavBar) findViewById(R.id.action_bar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) findViewById(R.id.listview);
        initView();
        // 头部视图不可选中
        mListView.addHeaderView(getHeaderView(), null, false);
        mErrorLayout = (EmptyViewWithBtn) findViewById(R.id.error_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mErrorLayout.setNoDataContent(getEmptyTips());
        mErrorLayout.setNeedAddBtn(needEmptyAddBtn(), emptyAddBtnStr(), emptyAddBtnClick());
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the add button is showing, a tap on the layout does not reload, so a
                // no-data screen with that button keeps its state.
                if (!mErrorLayout.isBtnAddVisibale())
                {
                    // A retry reloads page 1, so a successful result clears the old rows before
                    // adding new ones.
                    mCurrentPage = 1;
                    mState = STATE_REFRESH;
                    mErrorLayout.setErrorType(EmptyViewWithBtn.NETWORK_LOADING);
                    requestData();
                }
            }
        });
        
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        
        // If initView already set mAdapter, no first request is sent here and the status layout is
        // hidden. Otherwise the first page loads while mState is still NONE, not REFRESH.
        if (mAdapter != null)
        {
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyViewWithBtn.HIDE_LAYOUT);
        }
        else
        {
            mAdapter = getListAdapter();
            mListView.setAdapter(mAdapter);
            mErrorLayout.setErrorType(EmptyViewWithBtn.NETWORK_LOADING);
            mState = STATE_NONE;
            requestData();
        }
    }
    
    /**
     * 发送请求
     */
    protected abstract void sendRequestData();

    /**
     * 初始化视图的接口
     */
    protected abstract void initView();

    protected abstract String getEmptyTips();

    /**
     * 获取列表适配器
     */
    protected abstract CWAdapter<T> getListAdapter();

    protected abstract View getHeaderView();

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 空状态时是否需要添加按钮
     */
    protected boolean needEmptyAddBtn()
    {
        return false;
    }

    /**
     * 按钮显示的内容
     */
    protected String emptyAddBtnStr()
    {
        return "立即添加";
    }

    /**
     * 点击添加按钮执行的动作
     */
    protected View.OnClickListener emptyAddBtnClick()
    {
        return null;
    }

    /**
     * 滚动到底部时加载下一页
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (mAdapter == null || mAdapter.getCount() == 0)
        {
            // 判断是不是空项
            return;
        }
        if (mState == STATE_LOADMORE || mState == STATE_REFRESH)
        {
            // 正在加载或刷新时不处理
            return;
        }
        // The end counts as reached when the adapter's footer view sits at the last visible
        // position; any exception in this lookup counts as not at the end.
        boolean scrollEnd = false;
        try
        {
            if (view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition())
                scrollEnd = true;
        }
        catch (Exception e)
        {
            scrollEnd = false;
        }
        
        // STATE_NETWORK_ERROR lets the user retry by scrolling. For example, if page 2 fails,
        // mCurrentPage drops back to 1, and the next scroll to the footer asks for page 2 again.
        if (mState == STATE_NONE && scrollEnd)
        {
            // 根据适配器的状态进行判断
            if (mAdapter.getState() == CWAdapter.STATE_LOAD_MORE
                    || mAdapter.getState() == CWAdapter.STATE_NETWORK_ERROR)
            {
                mCurrentPage++;
                mState = STATE_LOADMORE;
                requestData();
                mAdapter.setFooterViewLoading();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        
    }

    private void setSwipeRefreshLoadingState()
    {
        if (mSwipeRefreshLayout != null)
        {
            // The layout is disabled here so that no further pull starts while refreshing;
            // setSwipeRefreshLoadedState enables it again.
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }
    
    private void setSwipeRefreshLoadedState()
    {
        if (mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Runs after every response, success or error, to return the screen to idle. A refresh
     * deferred by onRefresh starts only after mState is NONE, so it is not deferred a second time.
     */
    protected void executeOnLoadFinish()
    {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
        if (mRefreshPending)
        {
            mRefreshPending = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh()
    {
        if (mState == STATE_REFRESH)
        {
            return;
        }
        // The refresh is deferred rather than started here, so that mCurrentPage is not reset to 1
        // under the load-more request still in flight.
        if (mState == STATE_LOADMORE)
        {
            mRefreshPending = true;
            return;
        }
        // 设置顶部正在刷新
        mListView.setSelection(0);
        setSwipeRefreshLoadingState();
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        requestData();
    }

    /**
     * 抽象出来的请求
     */
    protected void requestData()
    {
        sendRequestData();
    }
    
    protected void executeOnLoadDataError(String error)
    {
        // A page-1 failure shows the full error layout. On a later page the counter is rolled back
        // and the loaded rows stay, with the footer set to the retryable network-error state.
        if (mCurrentPage == 1)
        {
            mErrorLayout.setErrorType(EmptyViewWithBtn.NETWORK_ERROR);
        }
        else
        {
            mCurrentPage--;
            mErrorLayout.setErrorType(EmptyViewWithBtn.HIDE_LAYOUT);
            mAdapter.setState(CWAdapter.STATE_NETWORK_ERROR);
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * A null list is treated as an empty page. Page 1 replaces the adapter's rows, and later pages
     * append to them.
     */
    protected void executeOnLoadDataSuccess(List<T> data)
    {
        if (data == null)
        {
            data = new ArrayList<T>();
        }
        mErrorLayout.setErrorType(EmptyViewWithBtn.HIDE_LAYOUT);
        if (mCurrentPage == 1)
        {
            mAdapter.clear();
        }
        
        // fullPage is taken before duplicates are removed. So a page of PAGE_SIZE rows whose ids
        // all exist already still yields STATE_LOAD_MORE, while a shorter page yields
        // STATE_NO_MORE.
        boolean fullPage = data.size() >= Constants.PAGE_SIZE;
        // A row whose id is already in the adapter is removed from data. i steps back after each
        // removal so the row that shifts into its slot is still checked. Repeats within data
        // itself are not checked.
        for (int i = 0; i < data.size(); i++)
        {
            if (compareTo(mAdapter.getData(), data.get(i)))
            {
                data.remove(i);
                i--;
            }
        }
        int adapterState = 0;
        // The list is empty only when neither old nor new rows exist.
        if ((mAdapter.getDataSize() + data.size()) == 0)
        {
            adapterState = CWAdapter.STATE_EMPTY_ITEM;
        }
        else if (!fullPage)
        {
            adapterState = CWAdapter.STATE_NO_MORE;
        }
        else
        {
            adapterState = CWAdapter.STATE_LOAD_MORE;
        }
        mAdapter.setState(adapterState);
        mAdapter.addData(data);
        // 判断等于0是因为最开始获取第一页数据时才会判断是否为空
        if (mAdapter.getDataSize() == 0)
        {
            mErrorLayout.setErrorType(EmptyViewWithBtn.NODATA);
        }
        else if (mCurrentPage == 1)
        {
            // After a first page, stackFromBottom always ends false, with a change to true and
            // back forced in between.
            if (!mListView.isStackFromBottom())
            {
                mListView.setStackFromBottom(true);
            }
            mListView.setStackFromBottom(false);
        }
    }

    /**
     * Linear search by getId, so removing duplicates costs new rows times existing rows; a null
     * entity never matches.
     */
    protected boolean compareTo(List<? extends Entity> data, Entity entity)
    {
        int s = data.size();
        if (entity != null)
        {
            for (int i = 0; i < s; i++)
            {
                if (entity.getId() == data.get(i).getId())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 如果有对空状态判断的需求,刷新view
     */
    protected void refreshEmptyView()
    {
        // 空状态提示内容
        mErrorLayout.setNoDataContent(getEmptyTips());
        // 询问是不是需要按钮
        mErrorLayout.setNeedAddBtn(needEmptyAddBtn(), emptyAddBtnStr(), emptyAddBtnClick());
    }

    /**
     * Success handling must run before executeOnLoadFinish. Finishing resets mState and may start
     * a deferred refresh that sets mCurrentPage to 1.
     */
    protected Response.Listener<RESULT> okListener = new Response.Listener<RESULT>()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(RESULT response)
        {
            System.out.println("response = " + response);
            executeOnLoadDataSuccess(response.getList());
            executeOnLoadFinish();
        }
    };

    protected Response.ErrorListener errListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // The page counter is rolled back first, and then the screen returns to idle the same
            // way as on success.
            executeOnLoadDataError(error.getMessage());
            executeOnLoadFinish();
        }
    };
}
