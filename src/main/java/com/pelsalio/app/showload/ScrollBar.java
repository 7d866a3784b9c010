/*
 * Describes a sliding indicator view: its placement gravity, its width and height for a given page
 * position, and a callback taking the same page scroll offsets as ViewPager's listener.
 */
package com.pelsalio.app.showload;

import android.view.View;

public interface ScrollBar {

    /**
     * Returns the LayoutParams gravity
     * TOP
     * BOTTOM
     * CENTENT
     *
     * @return
     */
    Gravity getGravity();

    View getSlideView();

    int getWidth(int position);

    int getHeight(int position);

    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT,CENTENT_BACKGROUND
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels);


}
