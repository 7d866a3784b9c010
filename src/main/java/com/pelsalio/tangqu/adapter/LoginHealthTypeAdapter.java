/*
 * Drives a single-choice grid of health types. The chosen position and its cell view are held in
 * the adapter; setSelectedPos stores them and redraws so getViewNew can paint the chosen cell with
 * a selected background, white text, its tang name and a fixed choose icon, while the rest show
 * their description and their own icon.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.UserTangType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginHealthTypeAdapter extends BaseListAdapter<UserTangType> {
    /**
     * INVALID_POSITION means nothing is chosen yet.
     */
    private int selectedPos = AdapterView.INVALID_POSITION;
    /**
     * Stored as passed and only handed back by getSelectedView; the adapter does not read it
     * itself.
     */
    private View selectedView = null;

    public LoginHealthTypeAdapter(Context context) {
        super(context);
    }

    /**
     * Both values change together, and the redraw moves the highlight to pos.
     */
    public void setSelectedPos(int pos, View selectedView) {
        this.selectedPos = pos;
        this.selectedView = selectedView;
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public View getSelectedView() {
        return selectedView;
    }

    /**
     * Returns null while nothing is chosen, otherwise the item at the chosen position.
     */
    public UserTangType getSelectedItem(){
        return selectedPos == AdapterView.INVALID_POSITION ? null : getItem(selectedPos);
    }

    @Override
    protected View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (null == convertView || null == convertView.getTag()) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_login_healthtype, null);
            holder = new ItemViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        UserTangType item = getItem(position);
        // Both branches set background state, text, colour and icon, so a recycled cell does not
        // keep the look of its previous position.
        if (selectedPos != AdapterView.INVALID_POSITION && position == selectedPos) {
            holder.viewBg.setSelected(true);
            if (item != null) {
                holder.tvType.setText(item.getTangName());
                holder.imgType.setImageResource(R.drawable.ic_img_choose_normal);
                holder.tvType.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            holder.viewBg.setSelected(false);
            if (item != null) {
                holder.tvType.setText(item.getDescName());
                holder.imgType.setImageResource(item.getImgId());
                holder.tvType.setTextColor(mContext.getResources().getColor(R.color.c_3));
            }
        }
        return convertView;
    }

    static class ItemViewHolder {
        @ViewInject(R.id.tv_type)
        public TextView tvType;
        @ViewInject(R.id.layout_item)
        public View viewBg;
        @ViewInject(R.id.img_type)
        public ImageView imgType;

        public ItemViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
