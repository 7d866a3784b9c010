/*
 * Scrolls a horizontal LinearLayout of tab views, painting a thin underline across it and a
 * thicker indicator under the current tab. setViewPager registers a listener whose scroll
 * callbacks store the page position and offset for onDraw. Its selection callback marks the tab
 * selected and scrolls the tab to the middle. addTab wires each tab's tap back to the pager, and
 * tabs map to pages by the order in which they are added.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pelsalio.tangqu.R;

/**
 * Row of tabs over a ViewPager: a tap on a tab shows its page, the current tab is selected
 * (setSelected) and underlined by the indicator, which follows the pager's scrolling. Colours and
 * heights come from the pstsIndicator* and pstsUnderline* attributes; pstsShouldExpand shares the
 * width out equally.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mRectPaint = new Paint();
    private final int mIndicatorColor;
    private final int mUnderlineColor;
    private final int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final boolean mShouldExpand;
    private ViewPager mPager;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, which the weighted tabs of
        // pstsShouldExpand need in order to share it out.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this flag is cleared, and the underline and indicator
        // are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container is the one child a HorizontalScrollView takes, and every tab goes inside
        // it.
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFF666666);
        mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * density));
        mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) (1 * density));
        mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, true);
        a.recycle();
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the swipe, and positionOffset runs from 0 to
                // 1 towards the next page. onDraw blends the two tabs using these values.
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centres the tab. For example, a 100 px tab at left 500 in a 300 px strip
                    // scrolls to 500 - 100 = 400.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Adds tab as the last tab; it stands for the page of the same index.
     */
    public void addTab(View tab) {
        // The index is fixed when the tab is added, so tabs must be added in page order. The count
        // restarts only after removeAllTabs.
        final int position = mTabsContainer.getChildCount();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    mPager.setCurrentItem(position);
                }
            }
        });
        // Expanded tabs get zero width and equal weight so the row splits evenly. Otherwise each
        // tab keeps its own width.
        LinearLayout.LayoutParams lp = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, lp);
        // Reapplies the selection so a tab added after setViewPager still matches the pager's
        // current page.
        selectTab(mPager != null ? mPager.getCurrentItem() : 0);
    }

    public void removeAllTabs() {
        mTabsContainer.removeAllViews();
        // Resets the drawing position so onDraw does not look up an index left over from the old
        // tabs.
        mCurrentPosition = 0;
        mCurrentPositionOffset = 0;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            mTabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        mRectPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
        // getChildAt gives null for an index with no tab, so with no tabs only the underline is
        // drawn.
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (next != null && mCurrentPositionOffset > 0f) {
            // Moves both edges towards the next tab. Going from a tab at 0..100 to one at 100..250
            // with offset 0.4, the indicator spans 40..160.
            left += (next.getLeft() - left) * mCurrentPositionOffset;
            right += (next.getRight() - right) * mCurrentPositionOffset;
        }
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mRectPaint);
    }
}
