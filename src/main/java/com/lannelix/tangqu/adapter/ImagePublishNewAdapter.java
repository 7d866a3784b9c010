/*
 * Drives a picture grid for a post: each ImageItem becomes a thumbnail, and in editable mode one
 * extra trailing cell acts as an add button. Tapping add either hands off to the host activity or
 * opens a PhotoChooseDialog, whose camera and gallery results are appended to the shared list.
 * Tapping a thumbnail opens ImageZoomActivity with all the pictures as JSON, and the delete icon
 * removes that picture. Each change made to the list here is followed by notifyDataSetChanged and
 * then by OnPhotoChangedListener. The type of the host activity decides which add path runs.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.ui.fragment.dialog.PhotoChooseDialog;
import com.easemob.applib.utils.LoaderImageUtil;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.activity.EatDetailNewActivity;
import com.lannelix.tangqu.activity.SubmitSugarNewActivity;
import com.lannelix.tangqu.adapter.viewholder.ViewHolder;
import com.lannelix.tangqu.casefolder.CaseDetailActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.photopicker.activity.ImageZoomActivity;
import com.lannelix.tangqu.photopicker.model.ImageItem;

import java.util.List;

public class ImagePublishNewAdapter extends BaseAdapter {
    private Context context;
    private List<ImageItem> data;
    private PhotoChooseDialog addPhotoDlg;
    /**
     * When true, getCount adds one cell after the pictures for the add button, and delete icons
     * are shown.
     */
    private boolean isEditable = true;
    private OnPhotoChangedListener mPhotoChangedListener;
    private OnDeleteClickListener mDeleteListener;

    public ImagePublishNewAdapter(Context context, List<ImageItem> data) {
        this.context = context;
        this.data = data;
    }

    public void setEditable(boolean b) {
        isEditable = b;
    }

    public void setOnPhotoChangedListener(OnPhotoChangedListener mListener) {
        this.mPhotoChangedListener = mListener;
    }

    public void setDeleteListener(OnDeleteClickListener mListener) {
        this.mDeleteListener = mListener;
    }

    @Override
    public int getCount() {
        if (isEditable) {
            // With 3 pictures in editable mode this returns 4. Position 3 then has no item and is
            // drawn as the add cell. A null list still yields the single add cell.
            return data == null ? 1 : data.size() + 1;
        } else {
            return data == null ? 0 : data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the list size return null, and getView draws those as the add
        // cell.
        return data != null && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder(context, R.layout.item_publish_new);
            convertView = holder.getConvertView();
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ImageItem item = (ImageItem) getItem(position);
        holder.ivDelete.setVisibility(View.VISIBLE);
        if (item != null) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            holder.ivAdd.setVisibility(View.GONE);

            if (item.isFromLocal) {
                //path to url
                LoaderImageUtil.loadPhoto("file://" + item.sourcePath, holder.iv);
            }else{
                LoaderImageUtil.loadPhoto(item.sourcePath, holder.iv);
            }
        } else {
            holder.iv.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.VISIBLE);
            // This overrides the previous line, so the add cell shows only in editable mode.
            holder.ivAdd.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            // With SubmitSugarNewActivity the add cell is hidden when it is the first cell, which
            // means the list is empty.
            if (context instanceof SubmitSugarNewActivity && position==0) {
                holder.ivAdd.setVisibility(View.GONE);
            }
        }

        // The same click handlers are attached to every cell; visibility decides which of them can
        // actually be tapped.
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is refused once the list holds exactly MAX_IMAGE_SIZE pictures.
                if (data.size() == Constants.MAX_IMAGE_SIZE) {
                    UIUtils.toast("图片数量已到达上限");
                } else {
                    if (context instanceof EatDetailNewActivity) {
                        ((EatDetailNewActivity) context).addPictures();
                    } else if (context instanceof SubmitSugarNewActivity) {
                        ((SubmitSugarNewActivity) context).addPictures();
                    } else {
                        addPhotoDlg = new PhotoChooseDialog(context);
                        addPhotoDlg.setTitle("选择图片");
                        if (context instanceof CaseDetailActivity) {
                            addPhotoDlg.setTitle("上传病历照片,方便记录和查询");
                        }
                        // Remaining slots: in editable mode getCount is the picture count plus
                        // one, so with 3 pictures this allows MAX_IMAGE_SIZE - 3 more.
                        addPhotoDlg.setMaxImgSize(Constants.MAX_IMAGE_SIZE - getCount() + 1);
                        addPhotoDlg.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {

                            @Override
                            public void onTakeCamera(String picPath) {
                                ImageItem imgItem = new ImageItem();
                                imgItem.sourcePath = picPath;
                                imgItem.isFromLocal = true;
                                data.add(imgItem);
                                notifyDataSetChanged();
                                if (mPhotoChangedListener != null) {
                                    mPhotoChangedListener.onPhotoChanged();
                                }
                            }

                            @Override
                            public void onChoosePhoto(Intent data) {
                                // The gallery result arrives as a serialized list of ImageItem
                                // under image_list. The outer data field is named explicitly
                                // because the Intent parameter shadows it.
                                List<ImageItem> resultData = (List<ImageItem>) data.getSerializableExtra("image_list");
                                ImagePublishNewAdapter.this.data.addAll(resultData);
                                notifyDataSetChanged();
                                if (mPhotoChangedListener != null) {
                                    mPhotoChangedListener.onPhotoChanged();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        // The cast requires the host context to be a BaseActivity for the dialog
                        // path.
                        addPhotoDlg.show(((BaseActivity) context).getSupportFragmentManager(), "PhotoDialog");
                    }
                }
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position was captured when the row was bound. The list is redrawn right after,
                // so every row is rebound with its current index.
                data.remove(position);
                notifyDataSetChanged();
                if (mPhotoChangedListener != null) {
                    mPhotoChangedListener.onPhotoChanged();
                }

                // In editable mode a count of 1 means only the add cell is left, so the delete
                // listener fires once the last picture is removed.
                if (getCount() == 1 && mDeleteListener != null) {
                    mDeleteListener.onDeleteClick();
                }
            }
        });

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ImageZoomActivity.class);
                // The viewer gets the whole list as JSON plus the tapped index, so it can open at
                // this picture.
                i.putExtra("pictures", JsonMapper.listToJson(data));
                i.putExtra("current_img_position", position);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    private class Holder extends ViewHolder {
        private ImageView iv, ivDelete, ivAdd;

        public Holder(Context context, int layoutId) {
            super(context, layoutId);
            iv = (ImageView) findViewById(R.id.iv);
            ivDelete = (ImageView) findViewById(R.id.iv_del);
            ivAdd = (ImageView) findViewById(R.id.iv_add);
        }
    }

    public List<ImageItem> getPictures() {
        return data;
    }

    /**
     * Replaces the list reference without copying, so later adds and deletes change the caller's
     * list.
     */
    public void setPictures(List<ImageItem> imgs) {
        this.data = imgs;
        notifyDataSetChanged();
    }

    public interface OnPhotoChangedListener {
        public void onPhotoChanged();
    }

    public interface OnDeleteClickListener {
        public void onDeleteClick();
    }
}
