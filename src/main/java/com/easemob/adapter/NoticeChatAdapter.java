/*
 * Renders invitation and request rows for both friend and group cases. For each message it chooses
 * the avatar, name, reason text and action-button state from the message's status and from whether
 * it carries a group id. Only invitation and application rows get a live button. Tapping it passes
 * the button and the message to the listener set through setNewFriendListener, so the host can
 * update both. Rows the other side has agreed to hide the button, and rows already agreed or
 * refused show a disabled label.
 */
package com.easemob.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseListAdapter;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.data.InviteMessage;

/**
 * 申请与通知adapter
 *
 */
public class NoticeChatAdapter extends BaseListAdapter<InviteMessage> {

    private Context context;
    private OnNewFriendListener mListener;

    public NoticeChatAdapter(Context _context) {
        super(_context);
        context = _context;
    }

    @Override
    protected View getViewNew(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.row_invite_msg, null);
            holder.avator = (ImageView) convertView.findViewById(R.id.avatar);
            holder.reason = (TextView) convertView.findViewById(R.id.message);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (Button) convertView.findViewById(R.id.user_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InviteMessage msg = getItem(position);

        // A null item returns the recycled row unchanged.
        if (msg != null) {
            // No group id marks a friend message, which uses the sender's head image. Group
            // messages use the group picture only once the other side has agreed, and otherwise
            // show the joining person's head.
            if (StringUtils.isEmpty(msg.getGroupId())) {
                LoaderImageUtil.loadImage(msg.getHead(), holder.avator);// 设置不是群组的头像
            } else {
                if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {// 如果别人同意了 显示群头像
                    LoaderImageUtil.loadGroup(msg.getGroupPic(), holder.avator);
                } else { // 显示加群者的头像
                    LoaderImageUtil.loadGroup(msg.getHead(), holder.avator);
                }
            }
            // The reason and name set here are defaults that the status branches below may
            // overwrite. An empty nick falls back to the sender id from getFrom.
            holder.reason.setText(msg.getReason());
            // 设置名字
            holder.name.setText(StringUtils.isEmpty(msg.getNick()) ? msg.getFrom() : msg.getNick());
            // 设置接受/同意按钮状态
            if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {
                // 对方同意你
                holder.status.setVisibility(View.INVISIBLE);
                if (StringUtils.isEmpty(msg.getGroupId())) {
                    holder.reason.setText(context.getString(R.string.request_to_your_friend_agreed));
                } else {
                    // For a group agreement the name prefers getFromNick and then getNick.
                    holder.name.setText(StringUtils.isEmpty(msg.getFromNick()) ? msg.getNick() : msg.getFromNick());
                    holder.reason.setText(context.getString(R.string.request_to_your_group_agreed, msg.getGroupName()));
                }

            } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED || msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) { // 收到好友邀请或入群申请
                // Enabled state, background and text colour are all restored here, because a
                // recycled row may come from an agreed or refused row that cleared or disabled
                // them.
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setEnabled(true);
                holder.status.setBackgroundResource(R.drawable.bg_tag_selected);
                holder.status.setTextColor(Color.WHITE);
                holder.status.setText(context.getString(R.string.agree));
                if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                    holder.reason.setText(context.getString(R.string.request_to_add_friend));
                } else {
                    holder.reason.setText(context.getString(R.string.apply_to_the_group_of, msg.getGroupName()));
                }

                // The final copy lets the listener receive this row's button, so the host can
                // change it after accepting.
                final ViewHolder clickHolder = holder;
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setNewFriendListener must be called before any such button can be
                        // tapped, because the listener is called without a null check.
                        mListener.acceptInvitation(clickHolder.status, msg);
                    }
                });

            } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                // 已同意
                if (StringUtils.isEmpty(msg.getGroupId())) {
                    // Friend rows here show the nick even when it is empty, unlike the default
                    // above, which falls back to getFrom.
                    holder.name.setText(msg.getNick());
                    holder.reason.setText(context.getString(R.string.request_to_add_friend));
                } else {
                    holder.reason.setText(context.getString(R.string.apply_to_the_group_of, msg.getGroupName()));
                }
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(context.getString(R.string.has_agreed));
                // Clearing the background and disabling the button turns it into a plain label.
                holder.status.setBackgroundDrawable(null);
                holder.status.setEnabled(false);

            } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
                // 已拒绝
                holder.status.setVisibility(View.VISIBLE);
                // For refused rows the reason text stays as the message's own reason.
                holder.status.setText(context.getString(R.string.has_refused));
                holder.status.setBackgroundDrawable(null);
                holder.status.setEnabled(false);
            }

        }
        return convertView;
    }

    public void setNewFriendListener(OnNewFriendListener mListener) {
        this.mListener = mListener;
    }

    public interface OnNewFriendListener {
        public void acceptInvitation(Button status, InviteMessage msg);
    }

    private static class ViewHolder {
        ImageView avator;
        TextView reason;
        TextView name;
        Button status;
    }

}
