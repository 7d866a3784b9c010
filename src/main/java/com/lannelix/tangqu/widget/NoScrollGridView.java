package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TouchBlankGrid as tall as all its rows, so it can sit inside a scrolling parent; touches on its blank area still go to the OnTouchInvalidListener.
 */
public class NoScrollGridView extends TouchBlankGrid {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
