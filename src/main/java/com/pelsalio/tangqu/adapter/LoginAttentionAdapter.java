/*
 * Renders a grid of users to pick from: each cell shows nickname, avatar, a subtitle with an
 * optional badge, and a check overlay when the user is marked checked. Badge and subtitle depend
 * on user type, with doctors shown by hospital and others by title; the checked state lives on
 * each AttentionUser and is only read here.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.AttentionUser;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginAttentionAdapter extends BaseListAdapter<AttentionUser> {
    public LoginAttentionAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // Inflates the cell only when there is no recycled view with a holder in its tag.
        if (null == convertView || null == convertView.getTag()) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_login_attention, null);
            holder = new ItemViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        AttentionUser item = getItem(position);
        if (null != item) {
            holder.tvNickName.setText(item.getNickName());
            // Hidden first because a recycled cell may still show a badge from another user; the
            // branches below turn it on again when needed.
            holder.icUserTitle.setVisibility(View.GONE);

            // Doctors show their hospital name; only status 2 adds the badge, drawn at drawable
            // level 2.
            if (item.getType() == Constants.USER_TYPE_DOCTOR) {
                holder.tvTitleName.setText(item.getHospitalName());
                if (item.getStatus() == 2) {
                    holder.icUserTitle.setVisibility(View.VISIBLE);
                    holder.icUserTitle.getDrawable().setLevel(2);
                }
            } else if (!StringUtils.isEmpty(item.getTitle())) {
                holder.icUserTitle.setVisibility(View.VISIBLE);
                holder.icUserTitle.getDrawable().setLevel(item.getType());
                holder.tvTitleName.setText(item.getTitle());
            } else {
                // Clears any subtitle left from a recycled cell.
                holder.tvTitleName.setText("");
            }

            // The check icon and its background are shown or hidden together.
            if (item.isChecked()) {
                holder.imgCheck.setVisibility(View.VISIBLE);
                holder.bgCheck.setVisibility(View.VISIBLE);
            } else {
                holder.imgCheck.setVisibility(View.GONE);
                holder.bgCheck.setVisibility(View.GONE);
            }

            // Skips reloading when the tag already holds this avatar URL.
            if (null == holder.imgAva.getTag() || !holder.imgAva.getTag().equals(item.getUserAvatar())) {
                IvLoadUtil.getInstance().headRoundUri(item.getUserAvatar(), holder.imgAva, 75);
            }
            holder.imgAva.setTag(item.getUserAvatar());
        }

        return convertView;
    }

    static class ItemViewHolder {
        @ViewInject(R.id.item_img)
        public ImageView imgAva;
        @ViewInject(R.id.tv_nick_name)
        public TextView tvNickName;
        @ViewInject(R.id.tv_title_name)
        public TextView tvTitleName;
        @ViewInject(R.id.ic_check)
        public ImageView imgCheck;
        @ViewInject(R.id.bg_check)
        public ImageView bgCheck;
        @ViewInject(R.id.ic_user_title)
        public ImageView icUserTitle;

        public ItemViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
