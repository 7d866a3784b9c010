/*
 * Fills a list with rows inflated from tab_friend_list_view_item without setting any of their
 * views. The row count is the size of friendList: seven with the first constructor and zero with
 * the second, and neither addPost nor refreshPost changes it. getItem gives null for every row.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

import java.util.LinkedList;

public class FriendAdapter extends BaseAdapter {

    Context context;
    /**
     * Only its size is used, as the row count.
     */
    LinkedList<String> friendList;

    ViewHolder viewHolder;

    private final int FLAG_DATA_TYPE_NORMAL = 0;
    private final int FLAG_DATA_TYPE_BLOOD = 1;
    private final int FLAG_DATA_TYPE_MEDICINE = 2;
    private final int FLAG_DATA_TYPE_SPORRTS = 3;
    private final int FLAG_DATA_TYPE_EAT = 4;

    public FriendAdapter(Context context) {
        this.context = context;

        String[] imageUrls = Constant.imageUrls;

        friendList = new LinkedList<String>();
        friendList.add("1");
        friendList.add("1");
        friendList.add("1");
        friendList.add("1");
        friendList.add("1");
        friendList.add("1");
        friendList.add("1");
        String[] textArray = context.getResources().getStringArray(R.array.testList);
    }

    /**
     * The given posts are not stored, so this adapter starts with no rows.
     */
    public FriendAdapter(Context context, LinkedList<PostBean> postBeans) {
        this.context = context;
        friendList = new LinkedList<String>();
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType is not overridden, so BaseAdapter reports type 0 for every row and only one
     * of the three types is ever used.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        // The holder is attached as the tag, but none of its views are looked up, so recycled rows
        // come back as they were.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.tab_friend_list_view_item, null);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        return view;
    }

    class ViewHolder {
        ImageView shrinkTextTag;
        TextView shrinkTextTime; // 小时分钟
        TextView shrinkTextValue;
        ImageView expandTextTag;
        TextView expandTextTime; // 小时分钟
        TextView expandTextValue;
        TextView monthTime; // 月
    }

    /**
     * The loop body is empty, so friendList and the row count stay as they are.
     */
    public void addPost(LinkedList<PostBean> newPostBeans) {
        for (int i = 0; i<newPostBeans.size(); i++) {
        }
    }

    /**
     * This also leaves friendList unchanged, and the list is not notified.
     */
    public void refreshPost(LinkedList<PostBean> newPostBeans) {
        for (int i = 0; i<newPostBeans.size(); i++) {
        }
    }

}
