// Stand-in for the shizhefei ViewPagerIndicator library's ColorBar (not served): a bar of one colour
// behind the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ColorBar implements ScrollBar {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    /**
     * height 0 fills the tab's whole height. CENTENT_BACKGROUND is the only gravity there is, so
     * the bar is always centred behind the tab.
     */
    public ColorBar(Context context, int color, int height, ScrollBar.Gravity gravity) {
        mPaint.setColor(color);
        mHeight = height;
    }

    @Override
    public void draw(Canvas canvas, Rect tab) {
        int height = mHeight > 0 ? Math.min(mHeight, tab.height()) : tab.height();
        int top = tab.centerY() - height / 2;
        canvas.drawRect(tab.left, top, tab.right, top + height, mPaint);
    }
}
