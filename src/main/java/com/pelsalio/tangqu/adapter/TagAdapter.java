package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;

import com.pelsalio.tangqu.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a TagFlowLayout: one view per position from getView. Positions past the list (an extra
 * entry a subclass counts in getCount) get a null item. notifyDataChanged rebuilds the layout's
 * views.
 */
public abstract class TagAdapter<T> {

    /**
     * Told by notifyDataChanged; the TagFlowLayout showing the adapter registers itself.
     */
    public interface OnDataChangedListener {
        void onChanged();
    }

    protected Context mContext;
    private List<T> mTagDatas = new ArrayList<T>();
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(Context context) {
        mContext = context;
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public List<T> getList() {
        return mTagDatas;
    }

    /** Shows a copy of datas: editing the shown tags leaves the caller's list as it was. */
    public void setList(List<T> datas) {
        mTagDatas = datas == null ? null : new ArrayList<T>(datas);
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
