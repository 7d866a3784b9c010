// Stand-in for the shizhefei ViewPagerIndicator library's FixedIndicatorView (not served): tabs of
// equal width in one row; the selected tab is setSelected(true) and drawn over the scroll bar.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private final Rect mTabRect = new Rect();
    private ScrollBar mScrollBar;
    private int mCurrent;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setTabs(IndicatorViewPager.IndicatorPagerAdapter adapter, final ViewPager pager) {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, i < old.length ? old[i] : null, this);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(pager.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        mCurrent = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
        invalidate();
    }

    /**
     * This stub draws the bar only at the selected tab, so it jumps there when the selection
     * changes; the library's FixedIndicatorView slides the bar along as the pager scrolls.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        View tab = getChildAt(mCurrent);
        if (mScrollBar != null && tab != null) {
            mTabRect.set(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
            mScrollBar.draw(canvas, mTabRect);
        }
        super.dispatchDraw(canvas);
    }
}
