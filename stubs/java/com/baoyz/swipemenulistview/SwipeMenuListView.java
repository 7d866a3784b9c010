// Stand-in for the baoyz SwipeMenuListView library (not served): a ListView whose rows slide left
// under a horizontal swipe to show the menu the creator built; tapping a menu button calls the
// listener with the adapter position (headers not counted) and the button's index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returning false closes the row's menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private MenuRow mTouched;
    private MenuRow mOpened;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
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
            View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouched = row instanceof MenuRow ? (MenuRow) row : null;
            if (mOpened != null && mOpened != mTouched) {
                mOpened.setOffset(0);
                mOpened = null;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (mTouched == null || mTouched.mMenuWidth == 0) {
                return false;
            }
            float dx = ev.getX() - mDownX;
            if (!mSwiping) {
                if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
                    return false;
                }
                mSwiping = true;
                mStartOffset = mTouched.mOffset;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            mTouched.setOffset(mStartOffset + (int) dx);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mSwiping) {
                return false;
            }
            mSwiping = false;
            boolean open = mTouched.mOffset < -mTouched.mMenuWidth / 2;
            // The row snaps straight to open or closed, where the library's rows scroll there with
            // an animation.
            mTouched.setOffset(open ? -mTouched.mMenuWidth : 0);
            mOpened = open ? mTouched : null;
            return true;
        default:
            return false;
        }
    }

    /** A list row: the adapter's view with the menu buttons to its right, out of sight until swiped. */
    private class MenuRow extends FrameLayout {

        private final SwipeMenu mMenu = new SwipeMenu();
        private final LinearLayout mMenuView;
        private final int mMenuWidth;
        private View mContent;
        private int mPosition;
        private int mOffset;

        MenuRow(Context context) {
            super(context);
            // A menu is built for each new row with no view type on it, whereas the library's
            // adapter sets the row's view type on the menu before calling create, so a creator can
            // vary the buttons by type.
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            int width = 0;
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                SwipeMenuItem item = mMenu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMenuItemClickListener == null
                                || !mMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                            setOffset(0);
                            mOpened = null;
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            mMenuWidth = width;
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
            setOffset(0);
        }

        void bind(View content, int position) {
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                ViewGroup.LayoutParams params = content.getLayoutParams();
                int height = params != null && params.height > 0 ? params.height : LayoutParams.WRAP_CONTENT;
                addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            mPosition = position;
            setOffset(0);
        }

        /** offset runs from -menu width (open) to 0 (closed). */
        void setOffset(int offset) {
            mOffset = Math.max(-mMenuWidth, Math.min(0, offset));
            if (mContent != null) {
                mContent.setTranslationX(mOffset);
            }
            mMenuView.setTranslationX(mMenuWidth + mOffset);
        }
    }

    /** Hands on to the app's adapter and puts each of its views into a MenuRow. */
    private class MenuAdapter implements ListAdapter {

        private final ListAdapter mAdapter;

        /**
         * Unlike the library's wrapper, this one is not a WrapperListAdapter, so getAdapter() on
         * the list gives no way back to the app's own adapter.
         */
        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            if (mOpened == row) {
                mOpened = null;
            }
            row.bind(mAdapter.getView(position, row.mContent, row), position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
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
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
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
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
