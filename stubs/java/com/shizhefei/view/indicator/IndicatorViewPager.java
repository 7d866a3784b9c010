// Stand-in for the shizhefei ViewPagerIndicator library's IndicatorViewPager (not served): binds an
// Indicator to a ViewPager; the adapter gives both the tab views and the pages.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mListener;
    private int mCurrent;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int pre = mCurrent;
                mCurrent = position;
                mIndicator.setCurrentItem(position);
                if (mListener != null) {
                    mListener.onIndicatorPageChange(pre, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        adapter.mOwner = this;
        mViewPager.setAdapter(adapter.getPagerAdapter());
        mCurrent = mViewPager.getCurrentItem();
        mIndicator.setTabs(adapter, mViewPager);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
        // also when the page was current already, so the tab shows as selected
        mIndicator.setCurrentItem(item);
    }

    public static abstract class IndicatorPagerAdapter {

        private IndicatorViewPager mOwner;

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        abstract PagerAdapter getPagerAdapter();

        /** Refreshes the pages and rebuilds the tabs. */
        public void notifyDataSetChanged() {
            getPagerAdapter().notifyDataSetChanged();
            if (mOwner != null) {
                mOwner.mIndicator.setTabs(this, mOwner.mViewPager);
            }
        }
    }

    /** Pages are fragments. */
    public static abstract class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {

        private final PagerAdapter mPagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract Fragment getFragmentForPage(int position);

        @Override
        PagerAdapter getPagerAdapter() {
            return mPagerAdapter;
        }
    }

    /** Pages are views, built when the pager needs them. */
    public static abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {

        private final PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // This stub always passes a null convertView, so every page view is built anew;
                // the library's adapter hands back a recycled page view when it has one.
                View page = getViewForPage(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        @Override
        PagerAdapter getPagerAdapter() {
            return mPagerAdapter;
        }
    }
}
