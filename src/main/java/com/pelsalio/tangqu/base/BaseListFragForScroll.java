package com.pelsalio.tangqu.base;

import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tangqu.model.BaseList;
import com.pelsalio.tangqu.model.Entity;

/**
 * A BaseListFrag shown inside a scrolling page (the tabs under a zone detail): no action bar and
 * no pull to refresh. After each load getListSize hears the number of rows, and with
 * needCalcListHeight the list is made as tall as its rows, at least getMinListHeight().
 */
public abstract class BaseListFragForScroll<T extends Entity> extends BaseListFrag<T> {

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    protected void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    protected void executeOnLoadDataSuccess(BaseList<T> list) {
        super.executeOnLoadDataSuccess(list);
        getListSize(mAdapter.getDataSize());
        if (needCalcListHeight()) {
            setListViewHeight();
        }
    }

    /** Told the number of rows after each load. */
    protected void getListSize(int size) {
    }

    protected boolean needCalcListHeight() {
        return false;
    }

    protected int getMinListHeight() {
        return 0;
    }

    private void setListViewHeight() {
        int width = mListView.getWidth() > 0 ? mListView.getWidth()
                : getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = mAdapter.getCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            View item = mAdapter.getView(i, null, mListView);
            item.measure(widthSpec, heightSpec);
            total += item.getMeasuredHeight();
        }
        total += mListView.getDividerHeight() * Math.max(0, count - 1);
        ViewGroup.LayoutParams lp = mListView.getLayoutParams();
        lp.height = Math.max(total, getMinListHeight());
        mListView.setLayoutParams(lp);
    }
}
