// Stand-in for the baoyz SwipeMenuListView library (not served): one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize = 15;
    private int mTitleColor = Color.WHITE;

    /**
     * The context is ignored here; the library's item keeps it to load backgrounds and icons by
     * resource id, setters this stub does not have.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Text size in sp. */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }

    String getTitle() {
        return mTitle;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    int getTitleColor() {
        return mTitleColor;
    }
}
