package com.lannelix.android.common.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.activity.FCActivity;

/**
 * Maps a resource to its variant for a theme by name: under NIGHT, R.drawable.bg becomes
 * R.drawable.bg_night when the app has it, otherwise the resource stays as it is.
 */
public class ThemeUtils
{
    private static int processResId(Context context, ThemePlugin.THEME theme, int resId)
    {
        if (resId == 0 || !theme.hasResPrefix())
        {
            return resId;
        }
        Resources res = context.getResources();
        int themedId = res.getIdentifier(theme.formatResName(res.getResourceEntryName(resId)),
                res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return themedId != 0 ? themedId : resId;
    }

    public static int processDrawableResId(Context context, ThemePlugin.THEME theme, int drawableId)
    {
        return processResId(context, theme, drawableId);
    }

    /**
     * For the current theme.
     */
    public static int processDrawableResId(Context context, int drawableId)
    {
        return processResId(context, ThemePlugin.getInstance().getCurrentTheme(), drawableId);
    }

    public static int processColorResId(Context context, ThemePlugin.THEME theme, int colorId)
    {
        return processResId(context, theme, colorId);
    }

    public static Drawable processDrawable(Context context, ThemePlugin.THEME theme, int drawableId)
    {
        return context.getResources().getDrawable(processResId(context, theme, drawableId));
    }

    public static int processColor(Context context, ThemePlugin.THEME theme, int colorId)
    {
        return context.getResources().getColor(processResId(context, theme, colorId));
    }

    public static ColorStateList processColorList(Context context, ThemePlugin.THEME theme, int colorId)
    {
        return context.getResources().getColorStateList(processResId(context, theme, colorId));
    }

    /**
     * Themes are off for an activity listed as day-only in FCThemeConfig, and for any context that
     * is not an activity (a view's themed wrapper counts as the activity it wraps).
     */
    public static boolean isThemeEnable(Context context)
    {
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
        {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity
                && !FCThemeConfig.getInstance().isDayThemeOnly((Activity) context);
    }

    /**
     * Calls applyTheme on the view and on every view under it that is IThemeable and enabled.
     */
    public static void applyThemeRecursively(View view)
    {
        if (view == null)
        {
            return;
        }
        if (view instanceof IThemeable && ((IThemeable) view).isThemeEnable())
        {
            ((IThemeable) view).applyTheme();
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                applyThemeRecursively(group.getChildAt(i));
            }
        }
    }

    /**
     * Themes the dialog's whole window; a dialog not created yet is left alone.
     */
    public static void applyThemeRecursively(FCActivity activity, Dialog dialog)
    {
        if (dialog != null && dialog.getWindow() != null)
        {
            applyThemeRecursively(dialog.getWindow().getDecorView());
        }
    }
}
