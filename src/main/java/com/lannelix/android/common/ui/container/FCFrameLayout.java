/*
 * FrameLayout base in which every constructor runs init and then applyTheme, both empty hooks for
 * subclasses. It also offers typed findViewById lookups and access to theme state. init runs
 * inside the constructor, before any subclass field initializers.
 */
package com.lannelix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;

public class FCFrameLayout extends FrameLayout implements IThemeable
{

    public FCFrameLayout(Context context)
    {
        super(context);
        init(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    public FCFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FCFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs)
    {
    }

    protected EditText editText(int id)
    {
        // The cast throws ClassCastException if the id names another view type. A missing id
        // yields null, which setText would then dereference.
        return (EditText) findViewById(id);
    }

    protected void setText(int id, String text)
    {
        textView(id).setText(text);
    }

    protected TextView textView(int id)
    {
        return (TextView) findViewById(id);
    }

    @Override
    public void applyTheme()
    {
    }

    @Override
    public boolean isThemeEnable()
    {
        // Reads the theme switch through ThemeUtils for this view's context on every call.
        // getThemePlugin likewise returns ThemePlugin.getInstance() rather than a stored
        // reference.
        return ThemeUtils.isThemeEnable(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }
}
