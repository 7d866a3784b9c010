/*
 * Shows a list of data items as ViewPager pages, one per item, each built by a new holder from the
 * creator and filled with its position's data. A row of ImageView dots at the bottom mirrors the
 * current page: setPageIndicator builds one dot per item, and the page-change listener repaints
 * them. setPages and setPageIndicator may be called in either order, because setPages rebuilds the
 * dots when ids were given earlier. startTurning posts a task that moves to the next page and
 * reposts itself until stopTurning, detachment, or fewer than two pages.
 */
package com.pelsalio.tangqu.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged banner: one page per data item, built by the holders the creator returns, a row of
 * indicator dots at the bottom, and optional turning to the next page (wrapping round) at a fixed
 * interval.
 */
public class Banner<T> extends FrameLayout {

    /**
     * Builds and fills one page.
     */
    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mPointContainer;
    private final List<ImageView> mPoints = new ArrayList<ImageView>();
    private List<T> mDatas = new ArrayList<T>();
    /**
     * createHolder() is called on every page instantiation, so each page gets its own holder.
     */
    private CBViewHolderCreator mHolderCreator;
    private int[] mIndicatorIds;
    private long mTurningTime;
    /**
     * Cleared by stopTurning; while it is false, a run of the task does nothing and posts no
     * further run.
     */
    private boolean mTurning;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page there is nothing to turn to, so the task stops reposting. With 3
            // pages, page 2 goes to (2 + 1) % 3 = 0.
            if (mTurning && mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
                // Each run schedules the next, so a single startTurning gives a steady interval.
                postDelayed(this, mTurningTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 8 dp above the bottom edge: at density 2.0 this is 16 px.
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mPointContainer, lp);
        // onPageSelected fires for swipes and for the turning task's setCurrentItem alike, so the
        // dots follow both.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public Banner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        // A null list becomes an empty one, giving zero pages. The list is kept by reference, so
        // content changes need another setPages.
        mDatas = datas != null ? datas : new ArrayList<T>();
        // A new adapter makes the pager drop the old pages and build fresh ones.
        mViewPager.setAdapter(new BannerAdapter());
        // Dots built earlier counted the old data, so they are rebuilt for the new size.
        if (mIndicatorIds != null) {
            setPageIndicator(mIndicatorIds);
        }
        return this;
    }

    /**
     * ids[0] is the dot of the other pages, ids[1] the dot of the current page.
     */
    public Banner<T> setPageIndicator(int[] ids) {
        mIndicatorIds = ids;
        // Old dots are removed so that a second call does not add a second row.
        mPointContainer.removeAllViews();
        mPoints.clear();
        // 3 dp on each side, so neighbouring dots sit 6 dp apart.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            mPointContainer.addView(point, lp);
            mPoints.add(point);
        }
        // Paints at once rather than waiting for the next page change.
        updateIndicator(mViewPager.getCurrentItem());
        return this;
    }

    private void updateIndicator(int position) {
        // The page listener can fire before any ids are set; there is then nothing to paint.
        if (mIndicatorIds == null) {
            return;
        }
        for (int i = 0; i < mPoints.size(); i++) {
            // Only the current page's dot gets ids[1]; every other dot gets ids[0].
            mPoints.get(i).setImageResource(i == position ? mIndicatorIds[1] : mIndicatorIds[0]);
        }
    }

    public void startTurning(long turningTime) {
        // Removes a pending run first, so repeated calls never leave two tasks posted.
        stopTurning();
        mTurningTime = turningTime;
        mTurning = true;
        // The first turn happens one full interval after the call.
        postDelayed(mTurnTask, turningTime);
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are dropped when the view leaves the window. mTurning stays true, but
        // nothing reposts the task until startTurning is called again.
        removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // The creator's result is cast to Holder<T> without checking the data type.
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(container.getContext());
            // The page is filled before it is added, so it enters the pager with its content.
            holder.UpdateUI(container.getContext(), position, mDatas.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view, so removing it discards the page; holders are not kept.
            container.removeView((View) object);
        }
    }
}
