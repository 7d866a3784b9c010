package com.pelsalio.tangqu.base;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Entity;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tq.cache.CacheManager;
import com.lidroid.xutils.ViewUtils;

import java.io.Serializable;

/**
 * A detail page (D) over the list of its replies (T): the header built by initHeaderView shows
 * the detail, the bottom bar (praise, reply, collect, forward) acts on it. The detail is loaded
 * first (requestDetailData, answered to successDetailListener/errorDetailListener or read back by
 * readDetailCacheData) and cached under getDetailCacheKey(); once it is shown the list loads.
 * An empty list shows in its footer instead of covering the detail.
 */
public abstract class BaseHeadListFrag<T extends Entity, D extends Serializable> extends BaseListFrag<T> {

    protected View layBottom;
    protected TextView btnPraise;
    protected TextView btnReply;
    protected TextView btnCollect;

    protected Response.Listener<String> successDetailListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            if (!isAdded()) {
                return;
            }
            D detail = null;
            try {
                detail = getDetailBean(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (detail != null) {
                CacheManager.saveObject(getActivity(), detail, getDetailCacheKey());
                onDetailLoaded(detail);
            } else {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
    };

    protected Response.ErrorListener errorDetailListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded()) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
    };

    /** The page's layout: that of BaseListFrag plus the bottom bar. */
    @Override
    protected int getLayoutRes() {
        return R.layout.frag_base_list_pull;
    }

    @Override
    protected boolean needShowHead() {
        return true;
    }

    @Override
    protected boolean needShowEmptyNoData() {
        return false;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        layBottom = parentView.findViewById(R.id.lay_bottom);
        btnPraise = (TextView) parentView.findViewById(R.id.tv_praise);
        btnReply = (TextView) parentView.findViewById(R.id.tv_reply);
        btnCollect = (TextView) parentView.findViewById(R.id.tv_collect);
        // The header was added after the page's views were bound; its clicks are bound here.
        ViewUtils.inject(this, parentView);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDetailData(true);
            }
        });
    }

    /** Loads the detail first; the list follows it. */
    @Override
    protected void initData() {
        requestDetailData(isRefresh());
    }

    private void onDetailLoaded(D detail) {
        executeOnLoadDetailSuccess(detail);
        mCurrentPage = 1;
        requestData(true);
    }

    /**
     * Shows the cached detail; without one the page shows the load error.
     */
    @SuppressWarnings("unchecked")
    protected void readDetailCacheData(String key) {
        Serializable seri = CacheManager.readObject(getActivity(), key);
        if (seri != null) {
            onDetailLoaded((D) seri);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    /** Whether the detail is fetched again even when cached. */
    protected boolean isRefresh() {
        return false;
    }

    protected abstract String getDetailCacheKey();

    protected abstract void requestDetailData(boolean isRefresh);

    protected abstract D getDetailBean(String result);

    protected abstract void executeOnLoadDetailSuccess(D detail);
}
