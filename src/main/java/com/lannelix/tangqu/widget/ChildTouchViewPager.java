/*
 * A ViewPager whose paging by touch can be switched off. While noScroll is true, both touch
 * handlers return false, so the pager neither intercepts touches from its children nor swipes, and
 * the events go to the child views instead.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildTouchViewPager extends ViewPager {

	public ChildTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildTouchViewPager(Context context) {
		super(context);
	}

	private boolean noScroll;
	public boolean onTouchEvent(MotionEvent events) {
		if(noScroll)
			return false;
		return super.onTouchEvent(events);
	}
	public boolean onInterceptTouchEvent(MotionEvent events) {
		if(noScroll)
			return false;
		return super.onInterceptTouchEvent(events);
	}
	
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
}
