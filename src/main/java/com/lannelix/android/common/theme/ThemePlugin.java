/*
 * Applies theme-specific colors and drawables to Android views, resolving each resource id for the
 * current THEME through ThemeUtils. One lazily created instance reads the saved theme from
 * FCDataSource's pref store, and changeTheme updates both its field and that store. Public
 * overloads narrow from parent view and id, to view, to context, and every apply method returns
 * this so calls can be chained.
 */
package com.lannelix.android.common.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.datasource.FCDataSource;

public class ThemePlugin
{
    /**
     * Theme variants; each carries a suffix used to form the resource name of its themed
     * counterpart.
     */
    public static enum THEME
    {
        DAY(""),
        NIGHT("_night");

        THEME(String resPrefix)
        {
            this.resPrefix = resPrefix;
        }

        private String resPrefix;

        /**
         * Appends resPrefix after the given name, so "bg" stays "bg" for DAY and becomes
         * "bg_night" for NIGHT.
         */
        public String formatResName(String resName)
        {
            return resName + resPrefix;
        }

        /**
         * True when the suffix is non-empty, which of the two constants holds only for NIGHT.
         */
        public boolean hasResPrefix()
        {
            return !TextUtils.isEmpty(resPrefix);
        }
    }

    private static ThemePlugin instance;
    /**
     * Current theme, read once in the constructor and replaced only by changeTheme; every apply
     * call resolves against it.
     */
    private THEME theme;

    /**
     * Starts from the theme held by the pref store rather than a fixed default.
     */
    public ThemePlugin()
    {
        theme = FCDataSource.getInstance().getPrefStore().getTheme();
    }

    /**
     * Creates the shared instance on first call; later calls return the same object.
     */
    public static ThemePlugin getInstance()
    {
        if (instance == null)
        {
            instance = new ThemePlugin();
        }
        return instance;
    }

    /**
     * Resolves colorId to a color value for the current theme and sets it as the button's text
     * color.
     */
    private ThemePlugin applyButtonTextColor(Context context, Button button,
            int colorId)
    {
        int color = ThemeUtils.processColor(context, theme, colorId);
        button.setTextColor(color);
        return this;
    }

    private ThemePlugin applyListDividerColor(Context context, ListView listview,
            int colorId)
    {
        int color = ThemeUtils.processColor(context, theme, colorId);
        listview.setDivider(new ColorDrawable(color));
        // A ColorDrawable has no intrinsic height, so without this explicit height from
        // R.dimen.divider_height the divider would not get a usable height.
        listview.setDividerHeight((int) context.getResources().getDimension(R.dimen.divider_height));
        return this;
    }

    private ThemePlugin applyListDividerDrawable(Context context,
            ListView listview, int drawableId)
    {
        // Unlike the color version, no divider height is set, so the drawable's own height is
        // used.
        Drawable drawable = ThemeUtils.processDrawable(context, theme, drawableId);
        listview.setDivider(drawable);
        return this;
    }

    private ThemePlugin applyListSelector(Context context, ListView listview,
            int drawableId)
    {
        Drawable drawable = ThemeUtils.processDrawable(context, theme, drawableId);
        listview.setSelector(drawable);
        return this;
    }

    private ThemePlugin applyProgressDrawable(Context context,
            ProgressBar progressBar, int drawableId)
    {
        // The bar's current progress drawable must be a LayerDrawable or this cast throws; its
        // bounds are copied so the replacement covers the same area.
        LayerDrawable oldLayerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable newDrawable = ThemeUtils.processDrawable(context, theme, drawableId);
        newDrawable.setBounds(oldLayerDrawable.getBounds());
        progressBar.setProgressDrawable(newDrawable);
        return this;
    }

    private ThemePlugin applySeekbarThumb(Context context, SeekBar seekbar,
            int drawableId)
    {
        Drawable thumbDrawable = ThemeUtils.processDrawable(context, theme, drawableId);
        // Bounds are set to the intrinsic size so the thumb is drawn at its natural width and
        // height.
        thumbDrawable.setBounds(0, 0, thumbDrawable.getIntrinsicWidth(),
                thumbDrawable.getIntrinsicHeight());
        seekbar.setThumb(thumbDrawable);
        return this;
    }

    private ThemePlugin applyTextDrawable(Context context, TextView textView,
            int leftResID, int topResID, int rightResID, int bottomResID)
    {
        // Zero means no drawable for that side in setCompoundDrawablesWithIntrinsicBounds, so zero
        // ids skip ThemeUtils and stay zero; e.g. applyTextLeftDrawable(tv, id) resolves only the
        // left id and clears the other three sides.
        int leftDrawableId = 0;
        int topDrawableId = 0;
        int rightDrawableId = 0;
        int bottomDrawableId = 0;
        if (leftResID != 0)
        {
            leftDrawableId = ThemeUtils.processDrawableResId(context, theme,
                    leftResID);
        }
        if (topResID != 0)
        {
            topDrawableId = ThemeUtils.processDrawableResId(context, theme,
                    topResID);
        }
        if (rightResID != 0)
        {
            rightDrawableId = ThemeUtils.processDrawableResId(context, theme,
                    rightResID);
        }
        if (bottomResID != 0)
        {
            bottomDrawableId = ThemeUtils.processDrawableResId(context, theme,
                    bottomResID);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId,
                topDrawableId, rightDrawableId, bottomDrawableId);
        return this;
    }

    public ThemePlugin applyBackgroundColor(Context context, View view,
            int colorId)
    {
        // The color id is mapped to a theme resource id and applied as a background resource, not
        // as a raw color value.
        view.setBackgroundResource(ThemeUtils.processColorResId(context,
                theme, colorId));
        return this;
    }

    public ThemePlugin applyBackgroundColor(View view, int colorId)
    {
        return applyBackgroundColor(view.getContext(), view, colorId);
    }

    /**
     * viewId must exist under view: findViewById otherwise yields null and the getContext call in
     * the next overload fails.
     */
    public ThemePlugin applyBackgroundColor(View view, int viewId, int colorId)
    {
        return applyBackgroundColor(view.findViewById(viewId), colorId);
    }

    public ThemePlugin applyBackgroundDrawable(Context context, View view,
            int drawableId)
    {
        view.setBackgroundResource(ThemeUtils.processDrawableResId(context,
                theme, drawableId));
        return this;
    }

    public ThemePlugin applyBackgroundDrawable(View view, int drawableId)
    {
        return applyBackgroundDrawable(view.getContext(), view, drawableId);
    }

    public ThemePlugin applyBackgroundDrawable(View view, int viewId,
            int drawableId)
    {
        return applyBackgroundDrawable(view.findViewById(viewId), drawableId);
    }

    public ThemePlugin applyButtonTextColor(View contentView, int viewId,
            int colorId)
    {
        // The found view is cast to Button, so viewId must name a Button or a subclass.
        return applyButtonTextColor((Button) contentView.findViewById(viewId),
                colorId);
    }

    public ThemePlugin applyButtonTextColor(Button button, int colorId)
    {
        return applyButtonTextColor(button.getContext(), button, colorId);
    }

    public ThemePlugin applyImageResource(Context context, ImageView imageView,
            int drawableId)
    {
        // Sets the resolved resource id, so the image is loaded from resources for the current
        // theme.
        imageView.setImageResource(ThemeUtils.processDrawableResId(context,
                theme, drawableId));
        return this;
    }

    public ThemePlugin applyImageResource(View view, int viewId,
            int drawableId)
    {
        return applyImageResource((ImageView) view.findViewById(viewId),
                drawableId);
    }

    public ThemePlugin applyImageResource(ImageView imageView, int drawableId)
    {
        return applyImageResource(imageView.getContext(), imageView, drawableId);
    }

    public ThemePlugin applyListDividerColor(ListView listview, int colorId)
    {
        return applyListDividerColor(listview.getContext(), listview, colorId);
    }

    public ThemePlugin applyListDividerDrawable(ListView listview,
            int drawableId)
    {
        return applyListDividerDrawable(listview.getContext(), listview,
                drawableId);
    }

    public ThemePlugin applyListSelector(ListView listview, int drawableId)
    {
        return applyListSelector(listview.getContext(), listview, drawableId);
    }

    public ThemePlugin applyProgressDrawable(ProgressBar progressbar,
            int drawableId)
    {
        return applyProgressDrawable(progressbar.getContext(), progressbar,
                drawableId);
    }

    public ThemePlugin applySeekbarThumb(SeekBar seekbar, int drawableId)
    {
        return applySeekbarThumb(seekbar.getContext(), seekbar, drawableId);
    }

    public ThemePlugin applyTextColor(Context context, TextView textview,
            int colorId)
    {
        // Text color goes through processColorList rather than processColor, unlike the button
        // path, and the result goes straight to setTextColor.
        textview.setTextColor(ThemeUtils.processColorList(context, theme, colorId));
        return this;
    }

    public ThemePlugin applyTextColor(View view, int viewId, int colorId)
    {
        // Casts the found view to TextView; Button and other TextView subclasses also qualify.
        return applyTextColor((TextView) view.findViewById(viewId), colorId);
    }

    public ThemePlugin applyTextColor(TextView textview, int colorId)
    {
        return applyTextColor(textview.getContext(), textview, colorId);
    }

    public ThemePlugin applyTextDrawable(TextView textview, int leftResID,
            int topResID, int rightResID, int bottomResID)
    {
        return applyTextDrawable(textview.getContext(), textview, leftResID,
                topResID, rightResID, bottomResID);
    }

    /**
     * Shorthand that themes only the left drawable; the top, right and bottom sides are cleared.
     */
    public ThemePlugin applyTextLeftDrawable(TextView textview, int resId)
    {
        return applyTextDrawable(textview, resId, 0, 0, 0);
    }

    public ThemePlugin applyTextRightDrawable(TextView textview, int resId)
    {
        return applyTextDrawable(textview, 0, 0, resId, 0);
    }

    /**
     * Updates the in-memory theme and persists it; views already themed keep their resources until
     * the apply methods are called on them again.
     */
    public void changeTheme(THEME theme)
    {
        this.theme = theme;
        FCDataSource.getInstance().getPrefStore().setTheme(theme);
    }

    public THEME getCurrentTheme()
    {
        return theme;
    }
}
