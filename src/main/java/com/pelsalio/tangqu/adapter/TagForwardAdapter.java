/*
 * Draws forwarding users in a flow layout as a text view per user, with a separator after every
 * nick except the last, so the names read as one list.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.UserBase;
import com.pelsalio.tangqu.widget.flowlayout.FlowLayout;

public class TagForwardAdapter extends TagAdapter<UserBase> {

    public TagForwardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, final UserBase t) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout
                .flow_item_name, parent, false);
        String nickStr = t.getNick();
        // Compares against the list size, so with three users the views read "A ,", "B ," and "C".
        if(position < getList().size() - 1) {
        	nickStr += " ,";
        }
        tv.setText(nickStr);
        return tv;
    }
}
