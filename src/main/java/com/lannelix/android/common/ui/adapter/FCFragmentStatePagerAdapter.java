package com.lannelix.android.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

public abstract class FCFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fm;

    public FCFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    /**
     * Same tag format as FCFragmentPagerAdapter, built from the pager's view id and the page
     * position.
     */
    public static String getPageTag(ViewPager viewPager, int position) {
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    public Fragment getCurrentPage(ViewPager viewPager) {
        int currentItem = viewPager.getCurrentItem();
        return getPage(viewPager, currentItem);
    }

    /**
     * Returns null when the manager holds no fragment with that tag.
     */
    public Fragment getPage(ViewPager viewPager, int position) {
        String tag = getPageTag(viewPager, position);
        return fm.findFragmentByTag(tag);
    }
}
