/*
 * Fills a grid with one image view per ImageItem and opens a full-screen viewer when an image is
 * tapped. Local items get a file URI prefix before loading; other items are loaded from their path
 * as is. A tap hands the whole list, serialised to JSON, and the tapped index to
 * ImageZoomActivity. The list is held by reference, so the owner's changes show after
 * notifyDataSetChanged.
 */
package com.lannelix.tangqu.casefolder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWViewHolder;
import com.easemob.applib.utils.LoaderImageUtil;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.tangqu.photopicker.activity.ImageZoomActivity;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
    private List<ImageItem> pictureList;
    private Context mContext;
    private boolean isBusy = false;

    public PhotoGridAdapter(Context context, List<ImageItem> data) {
        this.pictureList = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells.
        return pictureList == null ? 0 : pictureList.size();
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean isBusy) {
        this.isBusy = isBusy;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; otherwise the position must be inside the list's range.
        return  pictureList == null ? null : pictureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Recycles views. A new holder supplies a fresh cell view, and a recycled view is expected
        // to carry its ItemHolder as its tag.
        if (convertView == null) {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder)convertView.getTag();
        }
        ImageItem item = pictureList.get(position);
        String imgUrl = item.sourcePath;
        if(item.isFromLocal){
        	imgUrl = "file:///" + item.sourcePath;
        }
        LoaderImageUtil.loadPhoto(imgUrl, holder.itemGvImge);
        // A new listener is set on every bind, so after recycling the captured position matches
        // the row now shown.
        holder.itemGvImge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(mContext, ImageZoomActivity.class);
                // The viewer gets the entire list as JSON rather than the single image, so it can
                // page from the tapped index.
                intent.putExtra("pictures", JsonMapper.listToJson(pictureList));
                intent.putExtra("current_img_position", position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {
        @ViewInject(R.id.home_lv_item_image)
        public ImageView itemGvImge;

        public ItemHolder(Context context) {
            super(context, R.layout.home_item_grid_item);
        }
    }
}
