/*
 * Draws a plain view whose only content is a background drawable, applied once at construction
 * through the shared theme plugin. Whether theming is enabled is read from ThemeUtils for the
 * view's context.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;

public class DashDivider extends View implements IThemeable {

    public DashDivider(Context context) {
        super(context);
        init();
    }

    public DashDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        applyTheme();
    }

    @Override
    public void applyTheme() {
        // The drawable is passed as a resource ID, so the plugin decides which resource is
        // actually set as the background.
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.shape_dash_divider);
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getContext());
    }
}
