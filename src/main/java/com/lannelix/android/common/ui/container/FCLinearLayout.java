/*
 * LinearLayout base with the same constructor order as the other containers, init and then
 * applyTheme. It adds text and lookup helpers and an optional aspect ratio that reshapes
 * measurement. A null ratio keeps plain LinearLayout measuring.
 */
package com.lannelix.android.common.ui.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.pelsalio.tangqu.widget.AspectRatio;

public class FCLinearLayout extends LinearLayout implements IThemeable
{

    public FCLinearLayout(Context context)
    {
        super(context);
        init(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    public FCLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    /**
     * The third argument goes to LinearLayout as its default style. Lint's NewApi check is
     * silenced because the three-argument LinearLayout constructor is not available on the oldest
     * API levels.
     */
    @SuppressLint("NewApi")
    public FCLinearLayout(Context context, AttributeSet attrs, int theme)
    {
        super(context, attrs, theme);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attribute)
    {

    }

    @Override
    public void applyTheme()
    {

    }

    protected void setText(int id, String text)
    {
        textView(id).setText(text);
    }

    /**
     * Takes a string resource id rather than literal text.
     */
    protected void setText(int id, int idStringText)
    {
        textView(id).setText(idStringText);
    }

    protected TextView textView(int id)
    {
        return (TextView) findViewById(id);
    }

    protected EditText editText(int id)
    {
        return (EditText) findViewById(id);
    }

    private AspectRatio ratio;

    /**
     * The ratio is only stored here; it takes effect at the next onMeasure.
     */
    public void setRatio(AspectRatio bitmapAspectRatio)
    {
        this.ratio = bitmapAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measures once normally; then, if a ratio is set, measures again using the width and
        // height specs the ratio computes from this view. The second pass's measured size replaces
        // the first.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(ratio != null)
        {
            int[] measureSpecs = ratio.makeMeasureSpec(this);
            super.onMeasure(measureSpecs[0], measureSpecs[1]);
        }
    }

    @Override
    public boolean isThemeEnable()
    {
        return ThemeUtils.isThemeEnable(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }
}
