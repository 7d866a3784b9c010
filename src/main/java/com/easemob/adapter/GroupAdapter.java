/*
 * Fills group search rows from Group items. Each row loads the group picture or a stock icon, and
 * shows either the add button or the joined label according to the item's join flag. The add
 * button reports to the single listener set through setListener.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseFooterAdpter;
import com.easemob.applib.model.Group;
import com.easemob.applib.utils.LoaderImageUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 搜索群组结果. A group the user has not joined shows the add button, which hands the group's id
 * and name to the listener; a joined one shows the "已加入" label.
 */
public class GroupAdapter extends BaseFooterAdpter<Group> {

    /**
     * Null until setListener is called; until then, taps on the add button are ignored.
     */
    private SearchClickListener mListener;

    public void setListener(SearchClickListener listener) {
        this.mListener = listener;
    }

    public GroupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A recycled view without a holder tag is not reused; a fresh holder supplies a new row
        // view instead.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ItemHolder) convertView.getTag();
        } else {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        }
        final Group item = getItem(position);
        // When getItem gives null, the view is returned without being filled.
        if (item != null) {
            holder.name.setText(item.getName());
            if (!StringUtils.isEmpty(item.getPicture())) {
                LoaderImageUtil.loadGroup(item.getPicture(), holder.ivHeader);
            } else {
                holder.ivHeader.setImageResource(R.drawable.ic_group);
            }
            // The click listener is set on each bind because rows are recycled; it captures this
            // row's item, so a tap reports the group shown.
            holder.btnAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.ask(item.getGroupId(), item.getName());
                }
            });
            // join is 1 when the user is already in the group.
            if (item.getJoin() == 1) {
                // Both views get an explicit visibility in each branch, since a recycled row keeps
                // the last group's state: a join of 1 hides the button and shows the label, and
                // any other value does the reverse.
                holder.btnAsk.setVisibility(View.GONE);
                holder.tvAsk.setVisibility(View.VISIBLE);
            } else {
                holder.btnAsk.setVisibility(View.VISIBLE);
                holder.tvAsk.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {

        public ItemHolder(Context context) {
            super(context, R.layout.row_group);
        }

        @ViewInject(R.id.avatar)
        ImageView ivHeader;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.friend_asked_btn)
        Button btnAsk;
        @ViewInject(R.id.friend_asked_txt)
        TextView tvAsk;
    }

    public interface SearchClickListener {
        public void ask(String gId, String gName);
    }
}
