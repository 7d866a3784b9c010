/*
 * Holds one list row view and stores itself as that view's tag, so an adapter can get the holder
 * back from a recycled view with getTag.
 */
package com.pelsalio.app.ui;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

public abstract class CWViewHolder {
    private View view;
    protected Context mContext;

    // 创建一个Holder
    public CWViewHolder(View view) {
        this.view = view;
        view.setTag(this);
    }

    // 创建一个Holder
    public CWViewHolder(Context context, @LayoutRes int layoutId) {
        // Only this constructor sets mContext and injects annotated fields; inflating with a null
        // parent drops the root's layout params.
        view = LayoutInflater.from(context).inflate(layoutId, null);
        mContext = context;
        view.setTag(this);
        ViewUtils.inject(this, view);
    }

    public View getConvertView() {
        return view;
    }

    protected View findViewById(@IdRes int id) {
        return view.findViewById(id);
    }

}
