/*
 * Shows the sports entries being added, each with its sport name, its time and a delete control,
 * in cells inflated from sports_add_gv_item. A delete removes the entry from the shared list
 * directly and redraws. When the last entry goes, it switches the hosting SportsActivity back to
 * its empty-state layout, so the adapter must be created with that activity as its context.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.activity.SportsActivity;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.Sport;

import java.util.ArrayList;
import java.util.List;

public class SportsAddAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with its argument, so each delete edits the caller's
     * own list.
     */
    private List<Sport>  mDataList = new ArrayList<Sport>();
    private Context      mContext;
    ViewHolder           viewHolder = null;

    public SportsAddAdapter(Context context, List<Sport> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null && mDataList.size() == 9) {
            return mDataList.get(position);
        }else if (mDataList != null && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.sports_add_gv_item, null);
            viewHolder.sportName = (TextView) convertView.findViewById(R.id.gv_sports_name);
            viewHolder.sportTime = (TextView) convertView.findViewById(R.id.gv_sports_time);
            viewHolder.sportDel = (TextView) convertView.findViewById(R.id.gv_sports_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.sportName.setVisibility(View.VISIBLE);
        viewHolder.sportTime.setVisibility(View.VISIBLE);
        Sport item = mDataList.get(position);
        // getSportType is used as an index into Constants.sports, so it must lie within that
        // array's bounds; the empty-string concatenation turns the value into text.
        viewHolder.sportName.setText(Constants.sports[item.getSportType()] + "");
        viewHolder.sportTime.setText(item.getSportTime() + "");

        viewHolder.sportDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Removes by the position captured when this row was bound; notifyDataSetChanged
                // then rebinds every row so that later rows pick up their shifted positions.
                mDataList.remove(position);
                // With no entries left, the top section is shown, and both the bottom section and
                // the title's submit control are hidden.
                if(mDataList.size() == 0){
                    ((SportsActivity)mContext).setTopVisiable(View.VISIBLE);
                    ((SportsActivity)mContext).setBottomVisiable(View.GONE);
                    ((SportsActivity)mContext).titleSubmit.setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
            
        });
        return convertView;
    }

    public class ViewHolder {
        TextView sportName;
        TextView sportTime;
        TextView sportDel;
    }
}
