/*
 * Supplies a FragmentPagerAdapter base that finds page fragments it has already created. It asks
 * the FragmentManager for a tag rebuilt from the pager's ID and the page position. getPage returns
 * whatever fragment holds that tag, or null if none does.
 */
package com.lannelix.android.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public abstract class FCFragmentPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fm;

    public FCFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public static String getPageTag(ViewPager viewPager, int position) {
        // Builds the tag pattern FragmentPagerAdapter gives its fragments, "android:switcher:"
        // plus view ID plus item ID. It matches only while getItemId returns the position.
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    public Fragment getCurrentPage(ViewPager viewPager) {
        int currentItem = viewPager.getCurrentItem();
        return getPage(viewPager, currentItem);
    }

    public Fragment getPage(ViewPager viewPager, int position) {
        String tag = getPageTag(viewPager, position);
        return fm.findFragmentByTag(tag);
    }
}
