// Stand-in for the 47deg SwipeListView library (not served): a ListView whose rows have a back view
// under a front view; a swipe to the left slides the front view aside to reveal the back.
// Each row the adapter gives is a ViewGroup whose first child is the back view and whose last
// child, drawn on top, is the front view. Only left swipes that reveal (swipe mode 1 or 3, left
// action 0) are carried out; a long press opens nothing.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

    private static final int SWIPE_MODE_BOTH = 1;
    private static final int SWIPE_MODE_LEFT = 3;

    private final int mTouchSlop;
    private final Set<Integer> mOpened = new HashSet<Integer>();
    private int mSwipeMode = SWIPE_MODE_BOTH;
    private float mOffsetLeft;
    private long mAnimationTime = 200;
    private BaseSwipeListViewListener mListener;
    private View mFront;
    private int mFrontPosition;
    private float mDownX;
    private float mDownY;
    private float mStartX;
    private boolean mSwiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMode(int swipeMode) {
        mSwipeMode = swipeMode;
    }

    /** 0 reveals the back view, the only action carried out here. */
    public void setSwipeActionLeft(int swipeActionLeft) {
    }

    /** How much of the row the front view still covers when swiped open, in pixels. */
    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    public void setAnimationTime(long animationTime) {
        mAnimationTime = animationTime;
    }

    /** Rows open only by swiping here, whatever the flag. */
    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    private void bindRow(View row, final int listPosition) {
        View front = frontOf(row);
        if (front == null) {
            return;
        }
        View back = ((ViewGroup) row).getChildAt(0);
        front.animate().cancel();
        front.setTranslationX(mOpened.contains(listPosition) ? openX() : 0);
        front.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickFrontView(listPosition);
                }
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickBackView(listPosition);
                }
            }
        });
    }

    /** Slides every open row shut. */
    public void closeOpenedItems() {
        for (Integer position : new HashSet<Integer>(mOpened)) {
            closeAnimate(position);
        }
    }

    /** Slides the row at this list position shut. */
    public void closeAnimate(int position) {
        mOpened.remove(position);
        View front = frontOf(getChildAt(position - getFirstVisiblePosition()));
        if (front != null) {
            front.animate().translationX(0).setDuration(mAnimationTime);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Returns true while a row is being swiped, so the list neither scrolls nor clicks. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mFrontPosition = pointToPosition((int) mDownX, (int) mDownY);
            boolean swipeLeft = mSwipeMode == SWIPE_MODE_LEFT || mSwipeMode == SWIPE_MODE_BOTH;
            mFront = swipeLeft ? frontOf(getChildAt(mFrontPosition - getFirstVisiblePosition())) : null;
            return false;
        case MotionEvent.ACTION_MOVE:
            if (mFront == null) {
                return false;
            }
            float dx = ev.getX() - mDownX;
            if (!mSwiping) {
                if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
                    return false;
                }
                mSwiping = true;
                mFront.animate().cancel();
                mStartX = mFront.getTranslationX();
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            mFront.setTranslationX(Math.max(openX(), Math.min(0, mStartX + dx)));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mSwiping) {
                return false;
            }
            mSwiping = false;
            float openX = openX();
            boolean open = openX < 0 && mFront.getTranslationX() < openX / 2;
            if (open) {
                mOpened.add(mFrontPosition);
            } else {
                mOpened.remove(mFrontPosition);
            }
            mFront.animate().translationX(open ? openX : 0).setDuration(mAnimationTime);
            return true;
        default:
            return false;
        }
    }

    /** Where an open front view rests: left by the row's width less the left offset. */
    private float openX() {
        return Math.min(0, mOffsetLeft - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private static View frontOf(View row) {
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return null;
        }
        ViewGroup group = (ViewGroup) row;
        return group.getChildAt(group.getChildCount() - 1);
    }

    /** Hands on to the app's adapter and wires each row's front and back views. */
    private class RowAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        RowAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // positions move, so every row comes back closed
                    mOpened.clear();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    mOpened.clear();
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = mAdapter.getView(position, convertView, parent);
            bindRow(row, position + getHeaderViewsCount());
            return row;
        }
    }
}
