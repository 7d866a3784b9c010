/*
 * Draws each user in a flow layout as a head image inflated from a small layout and loaded through
 * IvLoadUtil.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.UserBase;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.widget.flowlayout.FlowLayout;

public class TagComAdapter extends TagAdapter<UserBase> {

    public TagComAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, final UserBase t) {
        // Inflated with attachToRoot false so the flow layout can add the view itself with the
        // layout parameters of the inflated item.
        ImageView iv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.flow_item_head,
                parent, false);
        IvLoadUtil.getInstance().headRoundUri(t.getAvatar(), iv, 17);
        return iv;
    }
}
