package com.easemob.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.FriendInfo;
import com.easemob.applib.utils.LoaderImageUtil;

import java.util.List;

/**
 * 已选择的群成员: a horizontal strip of the picked friends' avatars. The list is the caller's own,
 * so the caller changes it and calls notifyDataSetChanged; a tap on an avatar goes to the
 * listener with its position.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<FriendInfo> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public GalleryAdapter(Context context, List<FriendInfo> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LoaderImageUtil.loadImage(mDatas.get(position).getAvatar(), holder.mImg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since removals shift the items.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.gallery_item_image);
        }
    }
}
