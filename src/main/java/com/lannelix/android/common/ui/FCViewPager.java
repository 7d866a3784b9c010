/*
 * Extends ViewPager so swiping can be switched off and the pager can be held to an aspect ratio.
 * While paging is disabled, the intercept and touch handlers both return false, so swipes neither
 * move pages nor get taken from child views. When a ratio is set, measuring runs twice: once with
 * the parent's specs, then with specs derived from the ratio. The background is themed with the
 * window colour at construction.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelsalio.tangqu.widget.AspectRatio;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;

public class FCViewPager extends ViewPager implements IThemeable {
    /**
     * Paging starts enabled; only setPagingEnabled changes it.
     */
    private boolean isPagingEnabled = true;

    private AspectRatio ratio;

    public FCViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public FCViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        applyTheme();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isPagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass uses the parent's specs. When a ratio is set, the pager is measured again
        // with the two specs that ratio.makeMeasureSpec returns for this view, width first and
        // height second.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] measureSpec = ratio.makeMeasureSpec(this);
            super.onMeasure(measureSpec[0], measureSpec[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }


    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundColor(this, R.color.bg_window);
    }

    @Override
    public boolean isThemeEnable() {
        // Reports theming as always enabled, whatever the context settings are.
        return true;
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
