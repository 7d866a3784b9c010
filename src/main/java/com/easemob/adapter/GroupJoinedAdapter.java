/*
 * Binds each joined group to a row showing its name and picture, and falls back to a fixed group
 * icon when the picture string is empty.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseFooterAdpter;
import com.easemob.applib.model.GroupJoined;
import com.easemob.applib.utils.LoaderImageUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 群组列表Adapter
 */
public class GroupJoinedAdapter extends BaseFooterAdpter<GroupJoined> {

    public GroupJoinedAdapter(Context context) {
        super(context);
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;
        // A view without a holder tag is re-inflated just like a missing view, so getTag is never
        // null at the cast below.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ItemHolder(mContext);
            // The ask button and label in the row layout are hidden once, when the row is created.
            // Nothing below shows them again, so recycled rows keep them hidden.
            holder.btnAsk.setVisibility(View.GONE);
            holder.tvAsk.setVisibility(View.GONE);
            convertView = holder.getConvertView();

        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        GroupJoined joined = getItem(position);
        // A null item leaves the recycled row's previous name and picture in place.
        if (joined != null) {
            holder.name.setText(joined.getName());
            if (!StringUtils.isEmpty(joined.getPicture())) {
                LoaderImageUtil.loadGroup(joined.getPicture(), holder.ivHeader);
            } else {
                holder.ivHeader.setImageResource(R.drawable.ic_group);
            }
        }
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {

        public ItemHolder(Context context) {
            super(context, R.layout.row_group);
        }

        @ViewInject(R.id.avatar)
        public ImageView ivHeader;
        @ViewInject(R.id.name)
        public TextView name;

        //假的
        @ViewInject(R.id.friend_asked_btn)
        Button btnAsk;
        @ViewInject(R.id.friend_asked_txt)
        TextView tvAsk;
    }

}
