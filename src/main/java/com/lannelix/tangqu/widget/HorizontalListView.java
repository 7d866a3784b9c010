/*
 * A HorizontalScrollView holding a single horizontal LinearLayout, the only direct child it
 * allows. setAdapter registers an observer on the adapter. Each change removes all item views and
 * builds one per item, each with a click listener that forwards the tap.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of the adapter's item views. The views are rebuilt when the data
 * changes; a tap on an item goes to the OnItemClickListener with its position (parent is null).
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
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

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow past the screen so it can scroll; the height fills
        // the view.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Stop listening to the previous adapter so its changes no longer rebuild this row.
            mAdapter.unregisterDataSetObserver(observer);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    /**
     * May be set before or after setAdapter; it takes effect on the next tap without rebuilding
     * the views.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillViews() {
        container.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy of i for the listener, so each view keeps the position it had in this
            // build.
            final int position = i;
            View child = mAdapter.getView(i, null, container);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // mOnItemClickListener and mAdapter are read at tap time, so a listener
                        // set after the build still gets taps. The position is the one from the
                        // last rebuild, and parent is null, so the listener must not use it.
                        mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                    }
                }
            });
            container.addView(child);
        }
    }
}
