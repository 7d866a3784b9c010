/*
 * A ScrollView that stops taking over a drag once the gesture starts in, or moves over, a view
 * registered as excluded, so that view can handle the drag itself. Touches are matched against
 * those views' bounds in screen coordinates on each event.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class CWScrollView extends ScrollView {

	/**
	 * Views are matched by their screen bounds, so each must be laid out for the check to hit.
	 */
	private List<View> mInvalidViewList = new ArrayList<>();

	/**
	 * Set when a gesture touches an excluded view and cleared on ACTION_UP or the next
	 * ACTION_DOWN. While it is set, later moves are not intercepted, even after the finger leaves
	 * that view.
	 */
	private boolean isSrollingInvalidView = false;

	public CWScrollView(Context context) {
		super(context);
	}

	public CWScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CWScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		boolean intercepted = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture recomputes the flag, which also clears a value left over from a
			// cancelled gesture. Down events still reach super.onInterceptTouchEvent.
			isSrollingInvalidView = isInInvalidView(ev);
			break;
		case MotionEvent.ACTION_UP:
			isSrollingInvalidView = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 在排除的控件内滑动时不拦截，交给子控件处理
			if (isSrollingInvalidView || isInInvalidView(ev)) {
				isSrollingInvalidView = true;
				return intercepted;
			}
			break;
		default:
			break;
		}

		intercepted = super.onInterceptTouchEvent(ev);
		return intercepted;
	}

	/**
	 * Compares the raw touch point with each view's on-screen rectangle, edges included. A view at
	 * (0,100) sized 200x50 matches raw points with x from 0 to 200 and y from 100 to 150.
	 */
	private boolean isInInvalidView(MotionEvent ev) {
		if (mInvalidViewList == null || mInvalidViewList.size() <= 0) {
			return false;
		}
		for (View view : mInvalidViewList) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			if (ev.getRawX() >= x && ev.getRawX() <= x + view.getWidth()
					&& ev.getRawY() >= y
					&& ev.getRawY() <= y + view.getHeight()) {
				return true;
			}
		}
		return false;
	}
}
