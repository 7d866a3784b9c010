/*
 * Binds ImageBucket entries to list_item_bucket rows. getView reuses rows through a ViewHolder
 * kept in the view tag, loads the cover through ImageDisplayer and writes the album name and count
 * on every call. A null list counts as empty.
 */
package com.lannelix.tangqu.photopicker.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.photopicker.model.ImageBucket;
import com.pelsalio.tangqu.image.ImageDisplayer;

import java.util.List;

/**
 * Album list: the first picture of each album as cover, its name and its picture count.
 */
public class ImageBucketAdapter extends BaseAdapter {
    private final Activity mContext;
    private final List<ImageBucket> mDataList;

    public ImageBucketAdapter(Activity context, List<ImageBucket> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so the ListView never asks getItem or getView for a
        // position.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its views; a recycled row brings its holder
        // in the tag set below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_bucket, null);
            holder = new ViewHolder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvCount = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBucket item = getItem(position);
        // An album with no images, or with a null list, takes the else branch.
        if (item.imageList != null && item.imageList.size() > 0) {
            ImageDisplayer.getInstance(mContext).displayBmp(holder.ivCover, item.imageList.get(0).thumbnailPath,
                    item.imageList.get(0).sourcePath);
        } else {
            // A recycled row must not keep another album's cover.
            holder.ivCover.setImageBitmap(null);
        }
        holder.tvTitle.setText(item.bucketName);
        // The text uses the count field, not imageList.size(); for example, count 12 shows "12张".
        holder.tvCount.setText(item.count + "张");
        return convertView;
    }

    static class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvCount;
    }
}
