/*
 * Passes each size change of the layout, after RelativeLayout has handled it, to at most one
 * listener. The listener gets the new and old width and height. On the first layout the old values
 * are 0, and a drop in h against oldh is what signals a shrink.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, so a screen can tell when the soft keyboard
 * opens or closes.
 */
public class InputPopuLayout extends RelativeLayout {

    public interface LayoutSizeChangedListener {
        void onLayoutSizeChanged(int w, int h, int oldw, int oldh);
    }

    private LayoutSizeChangedListener mLayoutSizeChangedListener;

    public InputPopuLayout(Context context) {
        super(context);
    }

    public InputPopuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputPopuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is held; a later call replaces it, and null stops the reports.
     */
    public void setLayoutSizeChangedListener(LayoutSizeChangedListener listener) {
        mLayoutSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mLayoutSizeChangedListener != null) {
            // Called on the UI thread during layout, so the listener should return quickly.
            mLayoutSizeChangedListener.onLayoutSizeChanged(w, h, oldw, oldh);
        }
    }
}
