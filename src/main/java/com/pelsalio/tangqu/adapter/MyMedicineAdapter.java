/*
 * Lists medicines with photo, name, dosage and a check mark. Tapping a cell's photo area calls
 * setChecked on that item and redraws the list, and each redraw picks the pressed or normal choose
 * icon from isChecked, so check state lives in the MedicineInfo objects.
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
import com.pelsalio.tangqu.model.MedicineInfo;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyMedicineAdapter extends BaseListAdapter<MedicineInfo> {
    public MyMedicineAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (null == convertView || null == convertView.getTag()) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_medicine, null);
            holder = new ItemViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Used without a null check, so every position must map to an item.
        final MedicineInfo item = getItem(position);

        // Reloads the photo only when the recycled view's tag holds a different picture URL.
        if (holder.imgMedi.getTag() == null || !holder.imgMedi.getTag().equals(item.getPic())) {
            IvLoadUtil.getInstance().normalUri(item.getPic(), holder.imgMedi);
        }
        holder.imgMedi.setTag(item.getPic());

        // An empty name shows the placeholder "未录药名" (no medicine name recorded).
        holder.tvName.setText(StringUtils.isEmpty(item.getName()) ? "未录药名" : item.getName());

        // Insulin dosage is labelled as an injection amount in units; every other type as a pill
        // count.
        if (item.getType() == Constants.MEDICINE_TYPE_INSULIN) {
            holder.tvDosage.setText("注射量:  " + item.getDosage() + " u");
        } else {
            holder.tvDosage.setText("服药量:  " + item.getDosage() + " 颗");
        }

        // A new listener is bound on each draw so it refers to the item now shown in this recycled
        // row.
        holder.layoutPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked();
                notifyDataSetChanged();
            }
        });

        if (item.isChecked()) {
            holder.imgCheck.setImageResource(R.drawable.ic_img_choose_pressed);
        } else {
            holder.imgCheck.setImageResource(R.drawable.ic_img_choose_normal);
        }

        return convertView;
    }

    static class ItemViewHolder {
        @ViewInject(R.id.img_check)
        public ImageView imgCheck;
        @ViewInject(R.id.img_photo)
        public ImageView imgMedi;
        @ViewInject(R.id.layout_photo)
        public View layoutPhoto;

        @ViewInject(R.id.tv_medi_name)
        public TextView tvName;
        @ViewInject(R.id.tv_medi_dosage)
        public TextView tvDosage;

        public ItemViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
