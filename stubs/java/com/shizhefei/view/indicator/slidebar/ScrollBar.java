// Stand-in for the shizhefei ViewPagerIndicator library's ScrollBar (not served): what an indicator
// draws at its selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface ScrollBar {

    /** Where the bar sits on the tab; the spelling is the library's. */
    enum Gravity {
        /** behind the tab, centred on it */
        CENTENT_BACKGROUND
    }

    void draw(Canvas canvas, Rect tab);
}
