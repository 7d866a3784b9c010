package com.pelsalio.tangqu.widget;

import android.view.View;

/**
 * Fixes one side of a view to the other. With fixedWidth the measured width stays and the height
 * becomes width * ratio (0.5 on a 400px wide view gives 200px); otherwise the measured height stays
 * and the width becomes height * ratio.
 */
public class AspectRatio {
    private final double ratio;
    private final boolean fixedWidth;

    private AspectRatio(double ratio, boolean fixedWidth) {
        this.ratio = ratio;
        this.fixedWidth = fixedWidth;
    }

    public static AspectRatio makeAspectRatio(double ratio, boolean fixedWidth) {
        return new AspectRatio(ratio, fixedWidth);
    }

    /**
     * Exact width and height specs ({width, height}) for a view measured once already.
     */
    public int[] makeMeasureSpec(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (fixedWidth) {
            height = (int) Math.round(width * ratio);
        } else {
            width = (int) Math.round(height * ratio);
        }
        return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
