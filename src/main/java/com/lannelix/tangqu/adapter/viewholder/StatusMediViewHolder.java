/*
 * Fills a MedicineItemView with one row per medicine entry of a StatusDataMedicine. Each
 * updateData call rebuilds the view from scratch: it clears it, adds the rows, then commits.
 */
package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.DetailMediItem;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.widget.MedicineItemView;

import java.util.List;

public class StatusMediViewHolder extends StatusViewHolder {
    public MedicineItemView itemViewMedi;
    
    public StatusMediViewHolder(Context context, int layoutResId) {
        super(context, layoutResId);
        itemViewMedi = (MedicineItemView) findViewById(R.id.item_view_medicine);
    }
    
    public void updateData(Context context, StatusData data) {
        StatusDataMedicine itemMedicine = (StatusDataMedicine) data;
        
        itemViewMedi.clear();
        List<DetailMediItem> mediItems = itemMedicine.getDetailMedicine().getItemList();
        int index = 0;
        // index counts rows in list order, so the full remark registered through detailName
        // matches the row added in the same iteration.
        for (DetailMediItem item : mediItems) {
            String displayName = item.getRemark();
            itemViewMedi.detailName(index++, displayName);
            // Only the row label is shortened: "ABCDEFG" becomes "ABCDE...", while detailName
            // above has already received the full text.
            if (displayName.length() > 5) {
                displayName = displayName.substring(0, 5) + "...";
            }
            // Oral medicine is counted in "颗"; every other type is shown as an injection and
            // counted in "u".
            if (item.getMedicineType() == Constants.MEDICINE_TYPE_ORAL) {
                itemViewMedi.addBasicItem(R.drawable.ic_item_medicine, "服用", displayName, item.getMedicineCount() + "颗", R.drawable.ic_item_normal, "坚持服药");
            }
            else {
                itemViewMedi.addBasicItem(R.drawable.ic_item_medicine, "注射", displayName, item.getMedicineCount() + "u", R.drawable.ic_item_normal, "坚持注射");
            }
        }
        itemViewMedi.commit();
    }
}
