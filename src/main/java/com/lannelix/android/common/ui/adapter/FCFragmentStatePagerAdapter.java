/*
 * Supplies a FragmentStatePagerAdapter base that keeps its own position-to-fragment map. The map
 * is filled in instantiateItem and emptied in destroyItem, so getPage answers from it and not from
 * the FragmentManager. getPageTag builds a tag string, but getPage does not use it.
 */
package com.lannelix.android.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FCFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fm;
    /**
     * Holds only the fragments whose pages are currently instantiated, keyed by position.
     */
    private final SparseArray<Fragment> pages = new SparseArray<Fragment>();

    public FCFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A later instantiation at the same position replaces the earlier entry.
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the fragment, so the map never returns a page
        // that has been torn down.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    public static String getPageTag(ViewPager viewPager, int position) {
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    public Fragment getCurrentPage(ViewPager viewPager) {
        int currentItem = viewPager.getCurrentItem();
        return getPage(viewPager, currentItem);
    }

    /**
     * Returns null when no fragment is currently instantiated at that position.
     */
    public Fragment getPage(ViewPager viewPager, int position) {
        return pages.get(position);
    }
}
