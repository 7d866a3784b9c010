package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Base of the app's compound views: every constructor ends in init, where a subclass inflates its
 * layout. The view type, when given, is set before init runs.
 */
public class CWLinearLayout extends LinearLayout {

    protected int mViewType;

    public CWLinearLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    public CWLinearLayout(Context context, int viewType) {
        super(context);
        mViewType = viewType;
        init(context, LayoutInflater.from(context), null);
    }

    public CWLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public CWLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
    }
}
