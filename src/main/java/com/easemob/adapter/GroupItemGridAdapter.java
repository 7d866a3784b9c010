/*
 * Fills a grid of group members in which the trailing entries of the data list act as control
 * slots. The last entry is the remove button when the viewer is the owner, and the add button is
 * the one before it for an owner or the last entry otherwise. The delete-mode flag is shared by
 * all cells, so changing it redraws the whole grid through notifyDataSetChanged. Tapping the
 * remove slot turns delete mode on, and tapping the add slot hands the data list to GroupPick.
 * Tapping a member reports it through GroupDel in delete mode, or otherwise opens its home page.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.app.ui.CWViewHolder;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseFooterAdpter;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.utils.UIHelper;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GroupItemGridAdapter extends BaseFooterAdpter<FriendInfo> {
    private Context mContext;
    /**
     * Decides how many trailing slots are controls: two when true, one when false. setOwner does
     * not redraw, so call it before the grid is shown or refresh afterwards.
     */
    private boolean isOwner = false;
    private boolean isInDeleteMode;
    private GroupItemListener mListener;


    public GroupItemGridAdapter(Context _context) {
        super(_context);
        mContext = _context;
        isInDeleteMode = false;
    }

    public boolean isInDeleteMode() {
        return isInDeleteMode;
    }

    /**
     * Each cell reads the flag only while it is bound, so the grid must be redrawn. Passing false
     * is the only way delete mode is left, because no cell click sets it back.
     */
    public void setInDeleteMode(boolean isInDeleteMode) {
        this.isInDeleteMode = isInDeleteMode;
        notifyDataSetChanged();
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setListener(GroupItemListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // The count includes the control slots, so the data list must already hold placeholder
        // entries for them.
        return getDataSize();
    }

    /**
     * 群成员数目,去掉加减人按钮所占的位置
     */
    public int getMembersCount() {
        // Example: an owner with 5 entries has 3 members, and a non-owner with 5 entries has 4.
        return isOwner ? getCount() - 2 : getCount() - 1;
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder(mContext, position);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // 最后一个item，减人按钮
        if (position == getCount() - 1 && isOwner) {
            holder.name.setText("");
            // 设置成删除按钮
            holder.avatar.setImageResource(R.drawable.smiley_minus_btn_nor);
            if (isInDeleteMode) {
                // 正处于删除模式下，隐藏删除按钮
                convertView.setVisibility(View.INVISIBLE);
            } else {
                // 正常模式
                convertView.setVisibility(View.VISIBLE);
                // Clears a badge the recycled view may still show from when it was a member cell.
                holder.ivDelete.setVisibility(View.INVISIBLE);
            }
            holder.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isInDeleteMode = true;
                    notifyDataSetChanged();
                }
            });

        }  // 加人按钮
        else if ((position == getCount() - 1 && !isOwner) || (position == getCount() - 2 && isOwner)) {
            holder.name.setText("");
            holder.avatar.setImageResource(R.drawable.smiley_add_btn_nor);
            // 正处于删除模式下,隐藏添加按钮
            if (isInDeleteMode) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                // 正常模式
                convertView.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.INVISIBLE);
            }
            holder.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.GroupPick(getData());
                    }
                }
            });

        } else { // normal user item (include group owner)
            // Visibility is reset for every member cell because a recycled view may come from a
            // control slot that was hidden in delete mode.
            final FriendInfo friendInfo = getItem(position);

            convertView.setVisibility(View.VISIBLE);
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.name.setText(friendInfo.getNick());
            LoaderImageUtil.loadImage(friendInfo.getAvatar(), holder.avatar);

            // The current user's own cell never gets the badge, which matches the click handler
            // ignoring self in delete mode.
            if (isInDeleteMode) {
                // 正处于删除模式下,显示"删除"图标
                if (EMChatManager.getInstance().getCurrentUser().equals(friendInfo.getId())) {
                    // 自己不显示"删除"图标
                    holder.ivDelete.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }
            } else {
                // 正常模式不显示"删除"图标
                holder.ivDelete.setVisibility(View.INVISIBLE);
            }
            holder.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read when the cell is clicked, not when it is bound, so a click
                    // follows the mode in force at that moment.
                    if (isInDeleteMode) {
                        // 如果是删除自己，return
                        if (EMChatManager.getInstance().getCurrentUser().equals(friendInfo.getId())) {
                            return;
                        }
                        if (mListener != null) {
                            mListener.GroupDel(friendInfo);
                        }
                    } else {
                        //正常情况下点击user，进入用户主页
                        UIHelper.toUserHomePage(mContext, friendInfo.getId());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Fields are bound by their ViewInject ids from grid_item_group_member, and btnAction is the
     * tappable area of each cell.
     */
    static class ItemHolder extends CWViewHolder {

        public ItemHolder(Context context, int layoutId) {
            super(context, R.layout.grid_item_group_member);
        }

        @ViewInject(R.id.badge_delete)
        ImageView ivDelete;
        @ViewInject(R.id.iv_avatar)
        ImageView avatar;
        @ViewInject(R.id.tv_name)
        TextView name;
        @ViewInject(R.id.button_avatar)
        LinearLayout btnAction;
    }

    /**
     * Callbacks for the host: GroupPick receives the adapter's data list from getData, and
     * GroupDel receives the member tapped in delete mode.
     */
    public interface GroupItemListener {
        void GroupPick(List<FriendInfo> mFriendInfos);

        void GroupDel(FriendInfo friendInfo);
    }


}
