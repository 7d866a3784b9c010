/*
 * Shows a list of StatusDataMedicine entries, each row with a loaded picture, a name, a dose and a
 * selection mark. The name falls back to a fixed label when the remark is empty, and the dose unit
 * follows the medicine type. The mark only reflects isSelected; the adapter itself never changes
 * it.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.singleton.SingletonFactory;

import java.util.ArrayList;
import java.util.List;

public class FragmentMedicineAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount
     * treats null as zero rows.
     */
    private List<StatusDataMedicine> mDataList = new ArrayList<StatusDataMedicine>();

    public FragmentMedicineAdapter(Context context, List<StatusDataMedicine> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public class ViewHolder {
        ImageView imgShow;
        ImageView imgSelect;
        TextView medicineName;
        TextView medicineCount;
    }

    @Override
    public int getCount() {
        return (mDataList == null ? 0 : mDataList.size());
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder of the row bound most recently, shared across getView calls.
     */
    ViewHolder viewHolder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertView_holder = null;
        // With no data the method returns null instead of a row.
        if (getCount() >= 1) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.fragment_medicine_hlvitem, null);
                viewHolder.imgShow = (ImageView) convertView.findViewById(R.id.item_hlv_image_show);
                viewHolder.imgSelect = (ImageView) convertView.findViewById(R.id.item_hlv_image_select);
                viewHolder.medicineCount = (TextView)convertView.findViewById(R.id.medicine_hlv_item_medicine_count);
                viewHolder.medicineName = (TextView)convertView.findViewById(R.id.medicine_hlv_item_medicine_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                StatusDataMedicine medicine = mDataList.get(position);
                // Each row sets the default picture before asking the loader for the image at the
                // medicine's address.
                SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.default_empty_photo)
                        .get(medicine.getDetailMedicine().getImgUrl(), viewHolder.imgShow);
                // An empty remark shows the label for a medicine whose name was not entered.
                if (medicine.getDetailMedicine().getRemark().equals("")) {
                    viewHolder.medicineName.setText("未录药名");
                } else {
                    viewHolder.medicineName.setText(medicine.getDetailMedicine().getRemark());
                }
                // Insulin shows an injection amount in units and anything else a tablet count. For
                // example, a count of 4 gives "注射量:  4 u" for insulin and "服药量:  4 片" otherwise.
                if (medicine.getDetailMedicine().getMedicineType() == Constants.MEDICINE_TYPE_INSULIN) {
                    viewHolder.medicineCount.setText("注射量:  "+medicine.getDetailMedicine().getMedicineCount()+" u");
                } else {
                    viewHolder.medicineCount.setText("服药量:  "+medicine.getDetailMedicine().getMedicineCount()+" 片");
                }
                // 选中与不选中
                if (medicine.isSelected()){
                    viewHolder.imgSelect.setImageResource(R.drawable.ic_img_choose_pressed);
                }else{
                    viewHolder.imgSelect.setImageResource(R.drawable.ic_img_choose_normal);
                }
                // The mark takes no click of its own, so a tap on it reaches the item, whose click
                // (the host's item click listener) selects or deselects it.
                
            } catch (IndexOutOfBoundsException e) {
                // The position and size are logged because the rethrown exception carries no
                // message.
                Log.e("AppTag", "----->position = " + position + ", mDataList.size = "
                        + mDataList.size());
                throw new IndexOutOfBoundsException();
            }
            convertView_holder = convertView;
        }
        return convertView_holder;

    }
}
