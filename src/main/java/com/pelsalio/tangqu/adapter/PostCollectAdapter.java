/*
 * Lists collected posts on top of BaseFooterAdpter, showing title, an optional picture, creation
 * time, view count and comment count.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Post;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PostCollectAdapter extends BaseFooterAdpter<Post> {

    public PostCollectAdapter(Context context) {
        super(context);
    }


    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (null == convertView || null == convertView.getTag()) {
            // New rows come from a CWViewHolder built on item_collect_post.
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        Post post = getItem(position);
        // A null post leaves the recycled row as it was.
        if (post != null) {
            holder.tvTitle.setText(post.getTitle());
            // The picture is shown only when getPic is a URL; otherwise its view is removed from
            // the layout.
            if (StringUtils.isURL(post.getPic())) {
                holder.ivTitle.setVisibility(View.VISIBLE);
                IvLoadUtil.getInstance().normalUri(post.getPic(), holder.ivTitle);
            } else {
                holder.ivTitle.setVisibility(View.GONE);
            }
            holder.tvTimeTwo.setText(post.getCreateTime());
            // Appending to a string turns the counts into text before setText, whatever their
            // numeric type.
            holder.tvViewsTwo.setText(post.getViews() + "");
            holder.tvReplysTwo.setText(post.getComments() + "");
        }
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {
        @ViewInject(R.id.iv_title)
        public ImageView ivTitle;
        @ViewInject(R.id.tv_title)
        public TextView tvTitle;
        @ViewInject(R.id.tv_time_two)
        public TextView tvTimeTwo;
        @ViewInject(R.id.tv_views_two)
        public TextView tvViewsTwo;
        /**
         * Bound to tv_repley_two and shows the comment count.
         */
        @ViewInject(R.id.tv_repley_two)
        public TextView tvReplysTwo;

        public ItemHolder(Context context) {
            super(context, R.layout.item_collect_post);
        }
    }
}
