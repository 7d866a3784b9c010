/*
 * Adapter for a grid of ImageItem cells built in code, not from a layout. Each new cell is a
 * square FrameLayout that stacks the picture, a half-transparent black overlay and a check box at
 * the top right. The holder keeps all three in the view tag. getView reloads the picture and shows
 * or hides the overlay and check from isSelected on every call, so a recycled cell shows its
 * current item's state.
 */
package com.lannelix.tangqu.photopicker.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.pelsalio.tangqu.image.ImageDisplayer;

import java.util.List;

/**
 * Grid of the pictures of one album. A selected picture (ImageItem.isSelected) is dimmed and
 * carries a check mark; the screen toggles the flag and calls notifyDataSetChanged.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Activity mContext;
    private final List<ImageItem> mDataList;

    public ImageGridAdapter(Activity context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            FrameLayout frame = new FrameLayout(mContext);
            // The cell side is a quarter of the screen width in pixels; for example, 1080 px gives
            // 270 px cells.
            int size = mContext.getResources().getDisplayMetrics().widthPixels / 4;
            // Uses AbsListView.LayoutParams, the type the grid uses for its children.
            frame.setLayoutParams(new AbsListView.LayoutParams(size, size));
            holder.imageView = new ImageView(mContext);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(holder.imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            holder.selectedBg = new View(mContext);
            // Black at alpha 0x80, about half opaque, so a selected picture is dimmed but still
            // visible.
            holder.selectedBg.setBackgroundColor(0x80000000);
            frame.addView(holder.selectedBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            holder.selectedTag = new TextView(mContext);
            holder.selectedTag.setText("\u2713");
            holder.selectedTag.setTextColor(Color.WHITE);
            // The alpha byte 0xFF makes the box behind the check mark fully opaque.
            holder.selectedTag.setBackgroundColor(0xFF37C000);
            holder.selectedTag.setGravity(Gravity.CENTER);
            // The check box side is a quarter of the cell after integer division; for example, a
            // 270 px cell gives 67 px.
            int tagSize = size / 4;
            // Gravity TOP | RIGHT pins the box to the cell's upper right corner, over both other
            // layers.
            frame.addView(holder.selectedTag, new FrameLayout.LayoutParams(tagSize, tagSize, Gravity.TOP | Gravity.RIGHT));
            convertView = frame;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = getItem(position);
        ImageDisplayer.getInstance(mContext).displayBmp(holder.imageView, item.thumbnailPath, item.sourcePath);
        // Set on every bind, so a cell recycled from a selected item loses its overlay when its
        // new item is not selected.
        int visibility = item.isSelected ? View.VISIBLE : View.GONE;
        holder.selectedBg.setVisibility(visibility);
        holder.selectedTag.setVisibility(visibility);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        View selectedBg;
        TextView selectedTag;
    }
}
