/*
 * RelativeLayout base whose constructors run init and then applyTheme. init forwards XML
 * attributes to the initAttrs hook, and generateLayoutParams forwards attributes whenever that
 * first call did not happen. It also carries the text and lookup helpers and the optional
 * aspect-ratio measuring found in the linear container.
 */
package com.lannelix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.pelsalio.tangqu.widget.AspectRatio;

public class FCRelativeLayout extends RelativeLayout implements IThemeable
{
    /**
     * True once init has passed constructor attributes to initAttrs; it stays false for a view
     * constructed in code.
     */
    private boolean initAttrs = false;

    public FCRelativeLayout(Context context)
    {
        super(context);
        init(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    public FCRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FCRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs)
    {
        // A view built in code gets no attrs, so initAttrs is skipped here and left to
        // generateLayoutParams.
        if(attrs != null)
        {
            initAttrs = true;
            initAttrs(attrs);
        }
    }

    protected void initAttrs(AttributeSet attrs)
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

    public void setRatio(AspectRatio bitmapAspectRatio)
    {
        this.ratio = bitmapAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Uses the same two-pass measuring as FCLinearLayout: the specs from the ratio's
        // makeMeasureSpec replace the first pass's result.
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
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // While the flag is false, each child whose layout params are built from XML passes its
        // own attribute set to initAttrs; this includes the children a bar inflates into itself in
        // init. The flag is never set here, so this repeats for every such child.
        if(!initAttrs)
        {
            initAttrs(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    @Override
    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }
}
