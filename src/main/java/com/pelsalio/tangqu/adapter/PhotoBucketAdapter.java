/*
 * Lists photo albums, each row showing a cover image, the album name and its image count.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.image.ImageDisplayer;
import com.pelsalio.tangqu.model.ImageBucket;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PhotoBucketAdapter extends BaseListAdapter<ImageBucket> {

    public PhotoBucketAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (null == convertView || null == convertView.getTag()) {
            // A new holder inflates list_item_bucket itself and supplies the row view.
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ImageBucket item = getItem(position);
        // The album's first image is the cover, shown from its thumbnail path with the source path
        // also passed to ImageDisplayer; an album with no images gets a cleared cover so a
        // recycled row drops the old one.
        if (null != item.imageList && item.imageList.size() > 0) {
            String thumbPath = item.imageList.get(0).thumbnailPath;
            String sourcePath = item.imageList.get(0).sourcePath;
            ImageDisplayer.getInstance(mContext).displayBmp(holder.ivCover, thumbPath, sourcePath);
        } else {
            holder.ivCover.setImageBitmap(null);
        }
        holder.tvTitle.setText(item.bucketName);
        // The count is followed by 张, the measure word for photos.
        holder.tvCount.setText(item.count + "张");

        return convertView;
    }

    static class ItemHolder extends CWViewHolder {
        @ViewInject(R.id.cover)
        private ImageView ivCover;
        @ViewInject(R.id.title)
        private TextView tvTitle;
        @ViewInject(R.id.count)
        private TextView tvCount;

        public ItemHolder(Context context) {
            super(context, R.layout.list_item_bucket);
        }
    }
}
