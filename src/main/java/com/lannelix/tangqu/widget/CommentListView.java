/*
 * A LinearLayout that mirrors a BaseAdapter. It keeps one observer on the current adapter, and on
 * any change or invalidation it removes all child views and asks the adapter for a new view for
 * every item.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical list of a status's comments inside a list row. It shows one view per adapter item,
 * without scrolling, and rebuilds them when the adapter's data changes.
 */
public class CommentListView extends LinearLayout {
    private BaseAdapter mAdapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregister from the old adapter first, or its later changes would keep rebuilding this
        // view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
        // Builds the views at once; a null adapter leaves the list empty.
        fillViews();
    }

    private void fillViews() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No convertView is passed, so views are never reused between rebuilds and each one is
            // created anew.
            addView(mAdapter.getView(i, null, this));
        }
    }
}
