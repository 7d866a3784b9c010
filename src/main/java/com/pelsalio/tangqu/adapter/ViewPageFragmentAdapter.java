/*
 * Tab data lives in two places that must stay in step: mTabs holds each page's fragment class and
 * arguments, and the strip holds the tab views. So addTab and removeAll change both and then call
 * notifyDataSetChanged. The constructor binds the adapter to the pager and the pager to the strip,
 * so callers only create it and add tabs.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with a tab each in a PagerSlidingTabStrip. Each addTab adds the page's
 * fragment class and arguments and its tab (title, optional icon); the fragment is built when the
 * pager first needs it.
 */
public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private final PagerSlidingTabStrip mPagerStrip;
    private final ViewPager mViewPager;
    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();

    /**
     * Holds only what getItem needs to rebuild a page; the title and icon go into the tab view
     * alone.
     */
    private static final class TabInfo {
        final Class<?> clss;
        final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip pageStrip, ViewPager pager) {
        super(fm);
        mContext = pager.getContext();
        mPagerStrip = pageStrip;
        mViewPager = pager;
        mViewPager.setAdapter(this);
        mPagerStrip.setViewPager(mViewPager);
    }

    /**
     * Same as the five-argument addTab with iconId 0, so the tab shows no icon.
     */
    public void addTab(String title, String tag, Class<?> clss, Bundle args) {
        addTab(title, tag, clss, args, 0);
    }

    /**
     * iconId 0 means a tab with no icon.
     */
    public void addTab(String title, String tag, Class<?> clss, Bundle args, int iconId) {
        mTabs.add(new TabInfo(clss, args));
        View tab = LayoutInflater.from(mContext).inflate(R.layout.viewpage_tab_item, null);
        TextView tvTitle = (TextView) tab.findViewById(R.id.tab_title);
        tvTitle.setText(title);
        ImageView ivIcon = (ImageView) tab.findViewById(R.id.tab_img);
        // A tab layout without tab_img shows only the title.
        if (ivIcon != null) {
            if (iconId != 0) {
                ivIcon.setImageResource(iconId);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
        }
        mPagerStrip.addTab(tab);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mTabs.clear();
        mPagerStrip.removeAllTabs();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Equals the number of addTab calls since the last removeAll, and positions follow the
        // order of those calls.
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built by class name with the stored args on each call, so its state
        // comes only from those args.
        TabInfo info = mTabs.get(position);
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }
}
