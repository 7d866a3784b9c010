/*
 * Lists the user's medicines, each row showing a photo fetched from the detail's image URL, a
 * name, a dosage line, a selection check mark and a delete button. Tapping the photo area toggles
 * the item's own selection flag and redraws the list, so selection state lives in the
 * StatusDataMedicine objects rather than in the adapter. Deletion is only reported: the delete
 * button hands the row position to the registered DelListener, which has to remove the item and
 * refresh the list itself.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.adapter.viewholder.BaseViewHolder;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.StatusDataMedicine;
import com.lannelix.tangqu.singleton.SingletonFactory;

import java.util.List;

public class MyMedicineAdapter extends BaseAdapter {
    
    private List<StatusDataMedicine> mList;
    private Context                  mContext;
    private DelListener              mDelListener = null;
    
    public MyMedicineAdapter(Context context, List<StatusDataMedicine> dataList) {
        mContext = context;
        mList = dataList;
    }
    
    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger a
     * redraw itself.
     */
    public void setList(List<StatusDataMedicine> list) {
        mList = list;
    }
    
    /**
     * Empties the previous list before adopting the new one, so any other holder of that old list
     * object sees it cleared; the identity check keeps a call with the same list from wiping the
     * data it is about to show.
     */
    public void update(List<StatusDataMedicine> dataList) {
        if (mList != null && mList != dataList) {
            mList.clear();
        }
        mList = dataList;
        notifyDataSetChanged();
    }
    
    public void setOnDelListener(DelListener listener) {
        mDelListener = listener;
    }
    
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
    
    @Override
    public StatusDataMedicine getItem(int position) {
        if (mList == null || mList.size() == 0) {
            return null;
        }
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mList == null) {
            return null;
        }
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder(mContext, R.layout.item_my_medicine);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        final StatusDataMedicine item = getItem(position);

        SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.default_empty_photo)
                .get(item.getDetailMedicine().getImgUrl(), holder.imgMedi);
        
        // An empty remark shows a fixed placeholder label instead of a blank name.
        if(item.getDetailMedicine().getRemark().equals("")) {
            holder.tvName.setText("未录药名");
        }else {
            holder.tvName.setText(item.getDetailMedicine().getRemark());
        }
        
        // Insulin entries get an injection-style label with a u unit; every other medicine type
        // gets the oral-dose label and its count unit.
        if (item.getDetailMedicine().getMedicineType() == Constants.MEDICINE_TYPE_INSULIN) {
            holder.tvDosage.setText("注射量:  " + item.getDetailMedicine().getMedicineCount() + " u");
        }else {
            holder.tvDosage.setText("服药量:  " + item.getDetailMedicine().getMedicineCount() +" 颗");
        }
        
        // Listeners are reassigned on every bind because a recycled row would otherwise still act
        // on the item it showed before.
        holder.layoutPhoto.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                item.setSelect();
                notifyDataSetChanged();
            }
        });
        
        if (item.isSelected()) {
            holder.imgCheck.setImageResource(R.drawable.ic_img_choose_pressed);
        }else {
            holder.imgCheck.setImageResource(R.drawable.ic_img_choose_normal);
        }

        
        // The position is captured at bind time, so after removing an item the listener must call
        // notifyDataSetChanged for the remaining rows to be rebound with their shifted positions.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mDelListener != null) {
                    mDelListener.onDelete(position);
                }
            }
        });
        return convertView;
    }
    
    static class ItemHolder extends BaseViewHolder {
        public TextView  tvName;
        public TextView  tvDosage;
        public View      layoutPhoto;
        public ImageView imgMedi;
        public ImageView imgCheck;
        public Button    delBtn;
        
        public ItemHolder(Context context, int layoutId) {
            super(context, layoutId);
            tvName = (TextView) findViewById(R.id.tv_medi_name);
            tvDosage = (TextView) findViewById(R.id.tv_medi_dosage);
            layoutPhoto = findViewById(R.id.layout_photo);
            imgMedi = (ImageView) findViewById(R.id.img_photo);
            imgCheck = (ImageView) findViewById(R.id.img_check);
            delBtn = (Button) findViewById(R.id.btn_delete);
        }
    }
    
    /**
     * Callback for delete taps, receiving the adapter position of the tapped row.
     */
    public interface DelListener {
        public void onDelete(int position);
    }
}
