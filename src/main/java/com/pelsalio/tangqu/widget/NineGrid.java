/*
 * Holds at most nine cells taken from the adapter and sizes them all from one cell width, which is
 * a third of the padded width less two gaps, whatever the column count. setAdapter syncs the child
 * views and their tap listeners, onMeasure sizes the cells and the total height, and onLayout
 * places each child by its index in rows of columns(). All three rely on the same child order.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.tangqu.adapter.NineGridAdapter;

/**
 * Grid of up to nine square pictures from a NineGridAdapter: three to a row, two to a row for
 * four pictures, and one wider cell (two columns) for a single picture. A tap reports the
 * picture's index.
 */
public class NineGrid extends ViewGroup {

    public interface OnItemClickListerner {
        void onItemClick(View view, int position);
    }

    private static final int MAX_COUNT = 9;

    private OnItemClickListerner mListener;
    private final int mGap;

    public NineGrid(Context context) {
        this(context, null);
    }

    public NineGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gap between cells: 4dp converted to pixels.
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListerner(OnItemClickListerner listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the cells from the adapter, reusing the views already there.
     */
    public void setAdapter(NineGridAdapter<?> adapter) {
        // Items past the ninth are ignored. Surplus children from an earlier adapter are removed
        // from the end, so child indices stay aligned with adapter positions.
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old);
            // When the adapter hands back a different view, it replaces the old one at the same
            // index. Each child then gets a listener that reports its index, replacing any click
            // listener already set on it.
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position);
                    }
                }
            });
        }
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        // Four pictures go two by two. Any other count uses three columns, and the cells are still
        // a third of the width.
        return count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // For example, a width of 320 px with no padding and an 8 px gap gives (320 - 16) / 3 =
        // 101 px.
        return (width - getPaddingLeft() - getPaddingRight() - 2 * mGap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = cellSize(width);
        int height = getPaddingTop() + getPaddingBottom();
        if (count == 1) {
            // A single picture spans two cells and the gap between them: 2 * 101 + 8 = 210 px in
            // the example above.
            int single = 2 * cell + mGap;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(single, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(single, MeasureSpec.EXACTLY));
            height += single;
        } else if (count > 1) {
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
            // The row count is rounded up. Five pictures give (5 + 2) / 3 = 2 rows, so the height
            // is 2 * 101 + 8 = 210 px plus padding. With no children the height is the padding
            // alone.
            int rows = (count + columns() - 1) / columns();
            height += rows * cell + (rows - 1) * mGap;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cells step by one cell plus one gap. Index 4 in three columns lands in column 1, row
            // 1.
            int left = getPaddingLeft() + (i % columns) * (cell + mGap);
            int top = getPaddingTop() + (i / columns) * (cell + mGap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
