/*
 * Base for a bar with up to three children (left, right and title) that it finds by resource id
 * after inflating a subclass layout into itself. During construction, initAttrs settles the ids
 * and visibility flags from XML or from the subclass get*Id fallbacks. init then inflates
 * getLayoutId and calls initViews, and onFinishInflate calls initViews again before the
 * afterInflate hook. initViews pins each view it finds to its side or to the center, and shows or
 * hides it by its flag.
 */
package com.lannelix.android.common.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.ui.container.FCRelativeLayout;

public abstract class NavigationBar extends FCRelativeLayout
{
    /**
     * Resource ids of the three children, where zero means none. These fields have no initializer,
     * so values assigned while the superclass constructor runs initAttrs survive; an initializer
     * would reset them after that call.
     */
    private int leftId, rightId, titleId;
    /**
     * Visibility flags read in initAttrs. A subclass may change them in its own initAttrs, which
     * runs before initViews applies them.
     */
    protected boolean leftVisible, rightVisible, titleVisible;
    /**
     * These stay null until initViews finds the matching id in this view's hierarchy.
     */
    protected View leftView, rightView, titleView;

    public NavigationBar(Context context)
    {
        super(context);
    }

    public NavigationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Each block runs only if the id is set, a view with that id exists and the view has not been
     * captured yet. Because of this, calls from both init and onFinishInflate adjust each view
     * once, and a view missing after inflation can still be picked up once XML children are added.
     */
    private void initViews()
    {
        if(leftId != 0 && findViewById(leftId) != null && leftView == null)
        {
            leftView = findViewById(leftId);
            // The view must be a direct child, because its LayoutParams are cast to
            // RelativeLayout's.
            LayoutParams params = (LayoutParams) leftView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Writing the modified params back requests a layout, so the new rules take effect.
            leftView.setLayoutParams(params);

            // A false flag uses GONE rather than INVISIBLE, so the hidden view takes no space in
            // the bar.
            if(leftVisible)
            {
                leftView.setVisibility(View.VISIBLE);
            }
            else
            {
                leftView.setVisibility(View.GONE);
            }
        }

        if(rightId != 0 && findViewById(rightId) != null && rightView == null)
        {
            rightView = findViewById(rightId);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            rightView.setLayoutParams(params);

            if(rightVisible)
            {
                rightView.setVisibility(View.VISIBLE);
            }
            else
            {
                rightView.setVisibility(View.GONE);
            }
        }

        if(titleId != 0 && findViewById(titleId) != null && titleView == null)
        {
            titleView = findViewById(titleId);
            LayoutParams params = (LayoutParams) titleView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleView.setLayoutParams(params);

            if(titleVisible)
            {
                titleView.setVisibility(View.VISIBLE);
            }
            else
            {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This hook is called only from onFinishInflate, after initViews, so overrides can use the
     * captured views. It does not run for a bar constructed in code.
     */
    protected void afterInflate()
    {

    }

    /**
     * Layout resource that init inflates and attaches into this bar.
     */
    protected abstract int getLayoutId();

    public View leftView()
    {
        return leftView;
    }

    public View rightView()
    {
        return rightView;
    }

    public View titleView()
    {
        return titleView;
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs)
    {
        // super.init runs initAttrs first when XML attributes exist, so ids and flags are settled
        // before the layout is inflated and initViews looks them up.
        super.init(context, layoutInflater, attrs);
        layoutInflater.inflate(getLayoutId(), this, true);
        initViews();
    }

    @Override
    protected void initAttrs(AttributeSet attrs)
    {
        super.initAttrs(attrs);

        // All three views default to visible.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBar, 0, 0);
        // The current field value is the default, which is 0 on the first read, so an unset
        // attribute leaves the id at zero for the fallback below.
        leftId = typedArray.getResourceId(R.styleable.NavigationBar_leftId, leftId);
        rightId = typedArray.getResourceId(R.styleable.NavigationBar_rightId, rightId);
        titleId = typedArray.getResourceId(R.styleable.NavigationBar_titleId, titleId);
        leftVisible = typedArray.getBoolean(R.styleable.NavigationBar_leftVisible, true);
        rightVisible = typedArray.getBoolean(R.styleable.NavigationBar_rightVisible, true);
        titleVisible = typedArray.getBoolean(R.styleable.NavigationBar_titleVisible, true);

        typedArray.recycle();

        // This fallback applies only when XML gave no id; for example, a TitleBar with no leftId
        // attribute gets its getLeftId override. The base getter returns the field itself, so for
        // this class a zero stays zero.
        if(leftId == 0)
        {
            leftId = getLeftId();
        }

        if(rightId == 0)
        {
            rightId = getRightId();
        }

        if(titleId == 0)
        {
            titleId = getTitleId();
        }
    }

    protected int getLeftId()
    {
        return leftId;
    }

    protected int getRightId()
    {
        return rightId;
    }

    protected int getTitleId()
    {
        return titleId;
    }

    @Override
    public void applyTheme()
    {
        // This runs from the FCRelativeLayout constructor right after init, so initViews has
        // already run by this point.
        super.applyTheme();

        getThemePlugin().applyBackgroundDrawable(this, R.drawable.shape_title_bar_bg);
    }

    @Override
    protected void onFinishInflate()
    {
        // This is called after the bar's own XML children have been added, so initViews gets a
        // second chance to find ids that were not in the inflated layout.
        super.onFinishInflate();
        initViews();
        afterInflate();
    }
}
