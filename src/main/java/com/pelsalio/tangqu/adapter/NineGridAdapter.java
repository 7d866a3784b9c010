/*
 * Abstract base for adapters feeding a nine-grid image view; subclasses supply count, items, ids,
 * views and per-position image URLs.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;

import com.pelsalio.tangqu.model.Entity;

import java.util.ArrayList;
import java.util.List;

public abstract class NineGridAdapter<T extends Entity> {

    protected List<T> mDatas;
    protected Context mContext;

    public NineGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public NineGridAdapter(Context mContext, List<T> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    /**
     * Replaces contents in place, creating the list on first use; a list given to the constructor
     * is cleared and refilled, not replaced.
     */
    public void setList(List<T> list) {
        if (null == this.mDatas) {
            this.mDatas = new ArrayList<T>();
        }
        this.mDatas.clear();
        this.mDatas.addAll(list);
    }


    public abstract int getCount();

    public abstract T getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View view);

    public abstract String getUrl(int position);
}
