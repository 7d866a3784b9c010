package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * Base of the app's compound views: every constructor ends in init, where a subclass inflates its
 * layout. setRatio locks the layout to an aspect ratio from the next measure on.
 */
public class CWRelativeLayout extends RelativeLayout {

    private AspectRatio ratio;

    public CWRelativeLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public CWRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public CWRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
    }

    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] specs = ratio.makeMeasureSpec(this);
            super.onMeasure(specs[0], specs[1]);
        }
    }
}
