/*
 * Each position's Pic comes from the mDatas list held by NineGridAdapter, and both getView and
 * getUrl read it through getItem, so the url that is loaded and the url getUrl reports are always
 * the same.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelsalio.tangqu.model.Pic;
import com.pelsalio.tangqu.utils.IvLoadUtil;

/**
 * Feeds a NineGrid with pictures: one cropped ImageView per Pic, loaded from its url.
 */
public class NinePicsAdapter extends NineGridAdapter<Pic> {

    public NinePicsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list counts as no pictures.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Pic getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view) {
        // A view passed back that is already an ImageView is reused, and any other view or null
        // gets a new ImageView.
        ImageView iv = view instanceof ImageView ? (ImageView) view : new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        IvLoadUtil.getInstance().normalUri(getUrl(position), iv);
        return iv;
    }

    @Override
    public String getUrl(int position) {
        return getItem(position).getUrl();
    }
}
