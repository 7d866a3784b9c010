/*
 * Pull-to-refresh container that leaves gestures alone when they touch a registered view.
 * addInvalidView registers such views. onInterceptTouchEvent hit-tests each touch against them in
 * screen coordinates. Once a gesture has touched one, it returns false for moves instead of
 * letting the refresh layout take them.
 */
package com.easemob.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 可设置无效区域，在无效区域内开始的滑动不被拦截
 *
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Registered views. A view added twice stays in the list until it is removed twice, since
     * remove drops only one occurrence.
     */
    private List<View> mInvalidViewList = new ArrayList<View>();
    private boolean                 isSrollingInvalidView = false;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addInvalidView(View view) {
        mInvalidViewList.add(view);
    }

    public void removeInvalidView(View view) {
        mInvalidViewList.remove(view);
    }

    public void clearInvalidView() {
        mInvalidViewList.clear();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Each gesture starts afresh: only one that starts inside an invalid view sets the
            // flag. The flag then holds until ACTION_UP or ACTION_CANCEL.
            isSrollingInvalidView = isInInvalidView(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            // A gesture that starts outside but moves into a registered view is also flagged from
            // then on. Later moves are then not intercepted, even after the touch leaves that
            // view.
            if (isSrollingInvalidView || isInInvalidView(ev)) {
                isSrollingInvalidView = true;
                return intercept;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isSrollingInvalidView = false;
            break;
        }

        // Down, up, cancel and unflagged moves still go to the base class. Actions such as
        // secondary pointer events match no case and go straight there too.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    private boolean isInInvalidView(MotionEvent ev) {
        boolean flag = false;
        if (mInvalidViewList != null && mInvalidViewList.size() > 0) {
            for (View view : mInvalidViewList) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Bounds are inclusive on all sides: a view at screen (0, 200) sized 100×50
                // contains a touch at raw (100, 250).
                if (ev.getRawX() >= x && ev.getRawX() <= x + view.getWidth() && ev.getRawY() >= y && ev.getRawY() <= y + view.getHeight()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
