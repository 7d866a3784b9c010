// Stand-in for the TosGallery/WheelView library (com.lee.wheel, not served): a vertical strip of the
// adapter's views around the selected one; dragging or flinging scrolls it, optionally round in a
// cycle, and on release it settles on an item and tells the end-fling listener.
package com.lee.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TosGallery extends ViewGroup {

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    /** Items shown above and below the selected one, plus one more that scrolls in. */
    private static final int RANGE = 3;
    private static final int VISIBLE_ITEMS = 5;

    private final List<Integer> mSlots = new ArrayList<Integer>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(mSelected);
        }
    };
    private BaseAdapter mAdapter;
    private OnEndFlingListener mEndFlingListener;
    private VelocityTracker mVelocity;
    private boolean mScrollCycle;
    private int mSelected;
    private int mOffset;
    private int mItemHeight;
    private float mLastY;

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        setSelection(0);
    }

    public void setSelection(int position) {
        mSelected = Math.max(0, Math.min(position, count() - 1));
        mOffset = 0;
        requestLayout();
    }

    public int getSelectedItemPosition() {
        return mSelected;
    }

    /** In a cycle the first item follows the last one. */
    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
        requestLayout();
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mEndFlingListener = listener;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /** Index of the item slot places below the selected one, or -1 when there is none. */
    private int indexAt(int slot) {
        int index = mSelected + slot;
        if (mScrollCycle) {
            return ((index % count()) + count()) % count();
        }
        return index >= 0 && index < count() ? index : -1;
    }

    /** Puts the views of the selected item and its neighbours in as children. */
    private void fillItems() {
        List<View> recycled = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        mSlots.clear();
        for (int slot = -RANGE; count() > 0 && slot <= RANGE; slot++) {
            int index = indexAt(slot);
            if (index < 0) {
                continue;
            }
            View cached = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View child = mAdapter.getView(index, cached, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            mSlots.add(slot);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillItems();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int innerWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int maxWidth = 0;
        mItemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            mItemHeight = Math.max(mItemHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    /** Top of the middle band, where the selected item rests. */
    int centerTop() {
        return (getHeight() - mItemHeight) / 2;
    }

    int itemHeight() {
        return mItemHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int top = centerTop() + mSlots.get(i) * mItemHeight + mOffset;
            getChildAt(i).layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + mItemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mItemHeight == 0 || !isEnabled()) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = (int) (ev.getY() - mLastY);
            mLastY += dy;
            moveBy(dy);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mVelocity.computeCurrentVelocity(1000);
            // a fling runs on for a fifth of a second at the release speed
            moveBy((int) (mVelocity.getYVelocity() / 5));
            mVelocity.recycle();
            mVelocity = null;
            mOffset = 0;
            requestLayout();
            if (mEndFlingListener != null) {
                mEndFlingListener.onEndFling(this);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /** Moves the items down by dy pixels, changing the selected item every item height. */
    private void moveBy(int dy) {
        mOffset += dy;
        while (mOffset > mItemHeight / 2 && (mScrollCycle || mSelected > 0)) {
            mSelected = indexAt(-1);
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && (mScrollCycle || mSelected < count() - 1)) {
            mSelected = indexAt(1);
            mOffset += mItemHeight;
        }
        if (!mScrollCycle && ((mSelected == 0 && mOffset > 0) || (mSelected == count() - 1 && mOffset < 0))) {
            mOffset = 0;
        }
        requestLayout();
    }
}
