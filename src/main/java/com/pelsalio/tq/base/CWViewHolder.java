/*
 * Holds a row view and stores itself as the view's tag for recovery from recycled views. One
 * constructor wraps a given view; the other inflates a layout without a parent and injects
 * annotated fields.
 */
package com.pelsalio.tq.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

public class CWViewHolder {
    private View view;

    public CWViewHolder(View view) {
        this.view = view;
        view.setTag(this);
    }

    public CWViewHolder(Context ctx, int layoutId) {
        view = LayoutInflater.from(ctx).inflate(layoutId, null);
        view.setTag(this);
        ViewUtils.inject(this, view);
    }

    public View getConvertView() {
        return view;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }
}
