/*
 * Supplies a grid or list view with one cell per HomeMenuItem, each showing the item's name and
 * its drawable resource. getView inflates item_home_menu only when no recycled view is offered,
 * and otherwise reuses the ItemHolder kept in that view's tag before binding the item at the given
 * position. A null list gives a count of zero.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.adapter.viewholder.BaseViewHolder;
import com.lannelix.tangqu.data.HomeMenuItem;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {

    private List<HomeMenuItem> mList;
    private Context mContext;
    private boolean isBusy = false;

    public MenuGridAdapter(Context context, List<HomeMenuItem> list) {
        mList = list;
        mContext = context;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean isBusy) {
        this.isBusy = isBusy;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HomeMenuItem getItem(int position) {
        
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
    public View getView(int position, View convertView, ViewGroup parent) {


        if (mList == null) {
            return null;
        }
        ItemHolder holder = null;
        // A recycled convertView already carries its ItemHolder as its tag, so the layout is
        // inflated and its child views are looked up only once per row view.
        if (convertView == null) {
            holder = new ItemHolder(mContext, R.layout.item_home_menu);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        HomeMenuItem item = getItem(position);

        holder.tvName.setText(item.getMenuName());
        
        // getMenuImgId is passed as a drawable resource id, so it must name a resource that exists
        // in the app.
        holder.imgMenu.setImageResource(item.getMenuImgId());

        return convertView;
    }

    static class ItemHolder extends BaseViewHolder {
        public TextView tvName;
        public ImageView imgMenu;

        public ItemHolder(Context context, int layoutId) {
            super(context, layoutId);
            tvName = (TextView) findViewById(R.id.txt_menu_name);
            imgMenu = (ImageView) findViewById(R.id.img_menu);
        }
    }

}
