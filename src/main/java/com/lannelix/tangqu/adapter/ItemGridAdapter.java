/*
 * Fills a grid with ImageViews built in code rather than inflated, one per picture, and reuses any
 * view the grid passes back. Each cell is an 80 dp square cropped to fill. It gets the item's
 * small picture URL through the shared image loader, with a loading drawable set as the default.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.data.PictureInfo;
import com.lannelix.tangqu.singleton.SingletonFactory;

import java.util.List;

/**
 * Square thumbnails (the small picture of each PictureInfo) for the picture grid of a status.
 */
public class ItemGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<PictureInfo> pictures;

    public ItemGridAdapter(Context context, List<PictureInfo> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid asks for no items.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public PictureInfo getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only a missing view is built and sized here; a recycled view already has this scale type
        // and size.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The value 80 is scaled by screen density: a density of 2.0 gives 160 pixels a side,
            // and 1.33 gives 106.4, which the int cast cuts to 106.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // This call also runs for recycled views, so a reused cell is pointed at the current
        // item's picture.
        SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.url_image_loading_new)
                .get(getItem(position).getSmallPictureUrl(), imageView);
        return imageView;
    }
}
