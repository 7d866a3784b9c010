package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;

/**
 * Holder of one inflated list row, under the name the status and sport screens use.
 */
public class ViewHolder extends BaseViewHolder {

    public ViewHolder(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
