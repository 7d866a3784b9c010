/*
 * Backs a photo grid for composing a post: each image in data gets a thumbnail with a delete
 * button, and while editable a trailing add cell opens a PhotoChooseDialog. getCount decides
 * whether that add cell exists, getViewNew draws a null item as that cell, and the click handlers
 * change data directly, then call notifyDataSetChanged and the photo-changed listener so the grid
 * and its owner stay in step. Tapping a thumbnail opens a preview of every image in order. The
 * hosting context must be a BaseActivity for the dialog to show.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ImagePublishAdapter extends BaseListAdapter<ImageItem> {
    private PhotoChooseDialog addPhotoDlg;
    /**
     * When false, no add cell is counted or shown and delete buttons are hidden; defaults to true.
     */
    private boolean isEditable = true;
    /**
     * Told after every add or delete so the owner can react to the changed list.
     */
    private OnPhotoChangedListener mPhotoChangedListener;
    /**
     * Called only after a delete leaves getCount at 1.
     */
    private OnDeleteClickListener mDeleteListener;


    public ImagePublishAdapter(Context context) {
        super(context);
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setOnPhotoChangedListener(OnPhotoChangedListener listener) {
        mPhotoChangedListener = listener;
    }

    public void setDeleteListener(OnDeleteClickListener mListener) {
        this.mDeleteListener = mListener;
    }

    @Override
    public int getCount() {
        // While editable the grid has one more cell than images, for the add button, until
        // MAX_IMAGE_SIZE is reached: 0 images give 1 cell, 3 give 4, and a full list gives exactly
        // MAX_IMAGE_SIZE with no add cell; read-only mode shows only the images, and null data
        // counts as empty.
        int count = 0;

        if (isEditable) {
            if (null == data || 0 == data.size()) {
                count = 1;
            } else if (data.size() != Constants.MAX_IMAGE_SIZE) {
                count = data.size() + 1;
            } else {
                count = Constants.MAX_IMAGE_SIZE;
            }
        } else {
            count = null == data ? 0 : data.size();
        }

        return count;
    }

    @Override
    protected View getViewNew(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // A missing or tagless convertView is inflated afresh; otherwise the holder stored in its
        // tag is reused.
        if (null == convertView || null == convertView.getTag()) {
            convertView = View.inflate(mContext, R.layout.grid_item_publish, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Position data.size() is the extra add cell counted by getCount; a null item here is
        // drawn as that cell.
        final ImageItem item = getItem(position);

        holder.ivDelete.setVisibility(View.VISIBLE);

        if (null != item) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            holder.ivAdd.setVisibility(View.GONE);

            String imgUrl = item.sourcePath;
            if (item.isFromLocal) {
                imgUrl = "file://" + item.sourcePath;
            }

            // The tag remembers the URL last loaded into this recycled ImageView, so an unchanged
            // URL is not fetched again.
            if (null == holder.iv.getTag() || !holder.iv.getTag().equals(imgUrl)) {
                IvLoadUtil.getInstance().normalUri(imgUrl, holder.iv);
            }
            holder.iv.setTag(imgUrl);
        } else {
            holder.iv.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.VISIBLE);
            holder.ivAdd.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        }

        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full list only shows a toast saying the image limit is reached instead of
                // opening the picker.
                if (data.size() == Constants.MAX_IMAGE_SIZE) {
                    AppContext.showToast("图片数量已到达上限");
                } else {
                    addPhotoDlg = new PhotoChooseDialog(mContext);
                    addPhotoDlg.setTitle("选择图片");
                    // With N images below the cap, getCount is N + 1, so the dialog may pick up to
                    // MAX_IMAGE_SIZE - N more images.
                    addPhotoDlg.setMaxImgSize(Constants.MAX_IMAGE_SIZE - getCount() + 1);
                    addPhotoDlg.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
                        @Override
                        public void onPhotoChoose(String picPath) {
                            // A single chosen file becomes a local ImageItem appended after the
                            // existing images.
                            ImageItem imgItem = new ImageItem();
                            imgItem.sourcePath = picPath;
                            imgItem.isFromLocal = true;

                            data.add(imgItem);
                            notifyDataSetChanged();

                            if (null != mPhotoChangedListener) {
                                mPhotoChangedListener.onPhotoChanged();
                            }
                        }

                        @Override
                        public void onPhotoChoose(Intent dataIntent) {
                            // Multi-select results arrive as a serialized list under "image_list"
                            // and are appended in order.
                            List<ImageItem> resultData = (List<ImageItem>) dataIntent
                                    .getSerializableExtra("image_list");
                            data.addAll(resultData);
                            notifyDataSetChanged();

                            if (null != mPhotoChangedListener) {
                                mPhotoChangedListener.onPhotoChanged();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // mContext is cast to BaseActivity to reach its fragment manager, so this
                    // adapter needs a BaseActivity context.
                    addPhotoDlg.show(((BaseActivity) mContext).getSupportFragmentManager(), "PhotoDialog");
                }
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the image at the position captured when this cell was bound, then
                // redraws and notifies the owner.
                data.remove(position);
                notifyDataSetChanged();

                if (null != mPhotoChangedListener) {
                    mPhotoChangedListener.onPhotoChanged();
                }

                // While editable, a count of 1 means only the add cell is left, so the delete
                // listener hears that the last image is gone.
                if (getCount() == 1) {
                    if (null != mDeleteListener) {
                        mDeleteListener.onDeleteClick();
                    }
                }
            }
        });

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != data && data.size() > 0) {
                    String[] picStrs = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        ImageItem item = data.get(i);
                        String imgUrl = item.sourcePath;
                        if (item.isFromLocal) {
                            imgUrl = "file://" + item.sourcePath;
                        }
                        picStrs[i] = imgUrl;
                    }
                    UIHelper.showImagePreview(mContext, position, picStrs);
                }
            }
        });


        return convertView;
    }

    static class ItemViewHolder {
        @ViewInject(R.id.iv)
        private ImageView iv;
        @ViewInject(R.id.iv_del)
        private ImageView ivDelete;
        @ViewInject(R.id.iv_add)
        private ImageView ivAdd;

        public ItemViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    public interface OnPhotoChangedListener {
        void onPhotoChanged();
    }

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }
}
