/*
 * Concrete navigation bar whose layout holds two CheckedTextViews on the sides and a TextView
 * title, with fixed ids used when XML names none. initAttrs reads the side drawables and the title
 * text and size, and hides any side that has no drawable. afterInflate applies those values and
 * routes both side clicks to a TitleBarDelegate, which is looked up at click time. Callers change
 * the title with setTitle and the right button's state with renderRight.
 */
package com.lannelix.android.common.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

public class TitleBar extends NavigationBar
{
    /**
     * Background drawable ids for the side views; zero means none, and it also hides that side.
     */
    private int leftDrawableId;
    private int rightDrawableId;
    private String titleText;
    /**
     * Title size passed to setTextSize(float), which reads it as scaled pixels; it defaults to 20.
     */
    private float textSize;
    /**
     * This is assigned only after the superclass constructor returns, so it is still null while
     * init, initAttrs and applyTheme run during construction.
     */
    protected Context context;

    @Override
    protected void afterInflate()
    {
        super.afterInflate();
        if(leftDrawableId != 0)
        {
            getThemePlugin().applyBackgroundDrawable(leftView(), leftDrawableId);
        }

        if(rightDrawableId != 0)
        {
            getThemePlugin().applyBackgroundDrawable(rightView(), rightDrawableId);
        }

        // The size is applied only together with non-empty title text; without text, the size from
        // the layout stays.
        if(!TextUtils.isEmpty(titleText))
        {
            titleView().setText(titleText);
            titleView().setTextSize(textSize);
        }

        // The listener reads delegate when the view is clicked, so a delegate set after inflation
        // still receives clicks. With no delegate set, the click is ignored.
        leftView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(delegate != null)
                {
                    delegate.onLeftClick(leftView());
                }
            }
        });

        rightView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(delegate != null)
                {
                    delegate.onRightClick(rightView());
                }
            }
        });
    }

    @Override
    public void applyTheme()
    {
        // This is called from the FCRelativeLayout constructor after init, so leftView and
        // rightView hold whatever initViews captured by then, and initAttrs has already read the
        // drawable ids.
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(leftView, leftDrawableId);
        getThemePlugin().applyBackgroundDrawable(rightView, rightDrawableId);
    }

    @Override
    protected int getLeftId()
    {
        // This id is used only when XML does not supply leftId; the same holds for the right and
        // title getters below.
        return R.id.checked_left;
    }

    @Override
    protected int getRightId()
    {
        return R.id.checked_right;
    }

    @Override
    protected int getTitleId()
    {
        return R.id.text_title;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.view_title_bar;
    }

    @Override
    protected void initAttrs(AttributeSet attrs)
    {
        super.initAttrs(attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
        leftDrawableId = typedArray.getResourceId(R.styleable.TitleBar_leftDrawable, 0);
        rightDrawableId = typedArray.getResourceId(R.styleable.TitleBar_rightDrawable, 0);
        titleText = typedArray.getString(R.styleable.TitleBar_titleText);
        textSize = typedArray.getFloat(R.styleable.TitleBar_titleTextSize, 20f);
        typedArray.recycle();

        // This runs after super.initAttrs has read leftVisible, so a missing drawable wins:
        // leftVisible=true with no leftDrawable still leaves the left view GONE.
        if(leftDrawableId == 0)
        {
            leftVisible = false;
        }

        if(rightDrawableId == 0)
        {
            rightVisible = false;
        }
    }

    public TitleBar(Context context)
    {
        super(context);
        this.context = context;
    }

    public TitleBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
    }

    public TitleBar(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        this.context = context;
    }

    public CheckedTextView leftView()
    {
        return (CheckedTextView) leftView;
    }

    public CheckedTextView rightView()
    {
        return (CheckedTextView) rightView;
    }

    public TextView titleView()
    {
        return (TextView) titleView;
    }

    public void setTitle(int resId)
    {
        ((TextView) titleView).setText(resId);
    }

    public void setTitle(CharSequence titleText)
    {
        titleView().setText(titleText);
    }

    /**
     * Only one delegate is held; setting a new one replaces the old one.
     */
    private TitleBarDelegate delegate;

    public void setDelegate(TitleBarDelegate titleBarDelegate)
    {
        this.delegate = titleBarDelegate;
    }

    public void renderRight(boolean enabled, boolean checked)
    {
        // Sets the right button's enabled and checked states together.
        rightView().setEnabled(enabled);
        rightView().setChecked(checked);
    }

    /**
     * Receives side clicks along with the clicked CheckedTextView. delegate() is a shortcut for
     * titleBar.setDelegate(this).
     */
    public static abstract class TitleBarDelegate
    {
        public abstract void onLeftClick(CheckedTextView checkedTextView);

        public abstract void onRightClick(CheckedTextView checkedTextView);

        public void delegate(TitleBar titleBar)
        {
            titleBar.setDelegate(this);
        }
    }
}
