package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holder of one inflated list row. The row carries the holder as its tag, so a recycled
 * convertView gives it back with getTag().
 */
public class ViewHolder {
    private final View convertView;

    public ViewHolder(Context context, int layoutResId) {
        convertView = LayoutInflater.from(context).inflate(layoutResId, null);
        convertView.setTag(this);
    }

    public View findViewById(int id) {
        return convertView.findViewById(id);
    }

    public View getConvertView() {
        return convertView;
    }
}
