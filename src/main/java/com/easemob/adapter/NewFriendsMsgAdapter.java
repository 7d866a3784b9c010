/*
 * Binds invitation messages to rows of row_invite_msg: each row shows an avatar, a display name, a
 * reason line and a status button whose look and click handler depend on the message status. Rows
 * are recycled through a ViewHolder kept in the view's tag. Only pending rows (BEINVITEED,
 * BEAPPLYED) get an enabled agree button, and its click passes that row's button and message to
 * the listener set with setNewFriendListener.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.data.InviteMessage;

import java.util.List;

/**
 * 申请与通知 of the older screens: friend requests and group applications, with an agree button
 * while one is pending. The button hands the row's message to the listener.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

    private final Context context;
    /**
     * Read when the button is clicked, not when the row is bound, so a listener set after the rows
     * are drawn still gets clicks; while null, the agree button does nothing.
     */
    private OnNewFriendListener mListener;

    public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    public void setNewFriendListener(OnNewFriendListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the child views are looked
        // up only after a fresh inflate.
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
        // A null entry leaves the recycled row showing whatever it showed before.
        if (msg == null) {
            return convertView;
        }
        // Any non-empty groupId makes this a group row. The group picture is the avatar only once
        // the request is BEAGREED; before that the applicant's head is shown.
        boolean isGroup = !StringUtils.isEmpty(msg.getGroupId());
        if (isGroup) {
            LoaderImageUtil.loadGroup(msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED
                    ? msg.getGroupPic() : msg.getHead(), holder.avator);
        } else {
            LoaderImageUtil.loadImage(msg.getHead(), holder.avator);
        }
        // Falls back to the sender id when the nick is null or empty.
        holder.name.setText(StringUtils.isEmpty(msg.getNick()) ? msg.getFrom() : msg.getNick());
        // Default text: the BEAGREED and pending cases below overwrite it with a fixed string,
        // while AGREED and REFUSED keep the sender's reason.
        holder.reason.setText(msg.getReason());
        // Clears the listener left from the recycled row's previous message, so a row that is no
        // longer pending never calls acceptInvitation.
        holder.status.setOnClickListener(null);

        // The status must be non-null here, since a switch on a null enum throws.
        switch (msg.getStatus()) {
            case BEAGREED:
                // 对方同意了你的申请
                holder.status.setVisibility(View.INVISIBLE);
                holder.reason.setText(isGroup
                        ? context.getString(R.string.request_to_your_group_agreed, msg.getGroupName())
                        : context.getString(R.string.request_to_your_friend_agreed));
                break;
            case BEINVITEED:
            case BEAPPLYED:
                // 收到好友邀请或入群申请
                holder.status.setVisibility(View.VISIBLE);
                // Enabled state and background are restored because a recycled row may come from
                // an AGREED or REFUSED message, which disabled the button and removed its
                // background.
                holder.status.setEnabled(true);
                holder.status.setBackgroundResource(R.drawable.btn_com_selector);
                holder.status.setText(R.string.agree);
                holder.reason.setText(isGroup
                        ? context.getString(R.string.apply_to_the_group_of, msg.getGroupName())
                        : context.getString(R.string.request_to_add_friend));
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.acceptInvitation(holder.status, msg);
                        }
                    }
                });
                break;
            // A handled request shows a disabled label with no background. Visibility is set again
            // because a BEAGREED row may have hidden the button on this recycled view.
            case AGREED:
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(R.string.has_agreed);
                holder.status.setBackgroundDrawable(null);
                holder.status.setEnabled(false);
                break;
            case REFUSED:
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(R.string.has_refused);
                holder.status.setBackgroundDrawable(null);
                holder.status.setEnabled(false);
                break;
            // Every current status has its own case, so this branch matters only if the enum gains
            // a value.
            default:
                break;
        }
        return convertView;
    }

    /**
     * The screen gets the row's button together with the message, so it can change that button
     * after handling the acceptance.
     */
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
