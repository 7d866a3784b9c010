/*
 * Builds one tag view per adapter position and keeps the set of selected positions, which starts
 * empty again on every new adapter or data change. A tap on a tag runs doSelect, which toggles the
 * view's selected state within the limit, and then the tag click listener. The adapter reports
 * data changes through onChanged, which rebuilds every view and drops the selection.
 */
package com.pelsalio.tangqu.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.TagAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * FlowLayout filled from a TagAdapter. With multi_suppout (default true) a tap selects or
 * deselects a tag (the tag view's selected state), up to max_select tags (-1: no limit); the
 * size listener hears the new count. Tag views that handle their own taps keep them.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface onChangedSizeListener {
        void onCheckedSize(int size);
    }

    private TagAdapter mTagAdapter;
    private final boolean mSelectEnabled;
    private final int mSelectedMax;
    /**
     * Holds positions, not views; they match the views only until the next rebuild.
     */
    private final Set<Integer> mSelectedView = new HashSet<Integer>();
    private OnTagClickListener mOnTagClickListener;
    private onChangedSizeListener mSizeListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // Read once here; both fields are final, so these settings cannot change after
        // construction.
        mSelectEnabled = a.getBoolean(R.styleable.TagFlowLayout_multi_suppout, true);
        mSelectedMax = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setSizeListener(onChangedSizeListener listener) {
        mSizeListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Registers this layout so that the adapter's data changes come back through onChanged.
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    /**
     * Positions of the selected tags (a copy).
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(mSelectedView);
    }

    @Override
    public void onChanged() {
        // Rebuilt views start unselected, so the stored positions are cleared to match.
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        List<Object> list = mTagAdapter.getList();
        int count = mTagAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The item is null when the list is null or shorter than getCount().
            Object item = list != null && i < list.size() ? list.get(i) : null;
            View tagView = mTagAdapter.getView(this, i, item);
            addView(tagView);
            // Only views without their own listener get the select handler; the others are never
            // selected here, and the tag click listener never hears them.
            if (!tagView.hasOnClickListeners()) {
                final int position = i;
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection changes before the listener runs, so the listener sees the
                        // new state. Its boolean result is ignored.
                        doSelect(v, position);
                        if (mOnTagClickListener != null) {
                            mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                        }
                    }
                });
            }
        }
    }

    private void doSelect(View view, int position) {
        // Example with max_select 2 and two tags already chosen: a third tap returns early and the
        // size listener is not called. Tapping a chosen tag deselects it and reports 1.
        if (!mSelectEnabled) {
            return;
        }
        if (view.isSelected()) {
            view.setSelected(false);
            // position is boxed to Integer, so Set.remove(Object) drops that position.
            mSelectedView.remove(position);
        } else if (mSelectedMax < 0 || mSelectedView.size() < mSelectedMax) {
            view.setSelected(true);
            mSelectedView.add(position);
        } else {
            return;
        }
        if (mSizeListener != null) {
            mSizeListener.onCheckedSize(mSelectedView.size());
        }
    }
}
