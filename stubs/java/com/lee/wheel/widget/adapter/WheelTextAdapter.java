// Stand-in for the TosGallery/WheelView library (com.lee.wheel, not served): shows a list of
// TextInfo as centred texts in their colours.
package com.lee.wheel.widget.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class WheelTextAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<TextInfo> mData;

    public WheelTextAdapter(Context context) {
        this(context, new ArrayList<TextInfo>());
    }

    public WheelTextAdapter(Context context, ArrayList<TextInfo> data) {
        mContext = context;
        mData = data;
    }

    public void setData(ArrayList<TextInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setPadding(0, 12, 0, 12);
        }
        TextInfo info = mData.get(position);
        text.setText(info.mText);
        text.setTextColor(info.mColor);
        return text;
    }
}
