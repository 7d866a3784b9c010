// Stand-in for the shizhefei ViewPagerIndicator library (not served): a tab strip that
// IndicatorViewPager fills from its adapter and keeps in step with the ViewPager.
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

public interface Indicator {

    /** Rebuilds the tabs from the adapter; tapping tab i shows page i of the pager. */
    void setTabs(IndicatorViewPager.IndicatorPagerAdapter adapter, ViewPager pager);

    /** Marks tab item as selected and every other tab as not. */
    void setCurrentItem(int item);
}
