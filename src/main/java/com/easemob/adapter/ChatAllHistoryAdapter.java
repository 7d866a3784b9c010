/*
 * Turns each EMConversation into a history row, picking the name and avatar by the kind of
 * conversation and falling back to the raw id. Rows are recycled through ViewHolder, so each
 * branch of getView sets every view it touches. The preview reuses ChatActivity.getNoticeText, so
 * member notices read as they do in the chat, and getTimeText shortens the time by whether it
 * falls today.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.ConstantChat;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.FriendInfo;
import com.easemob.activity.ChatActivity;
import com.easemob.applib.model.GroupJoined;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.CommonUtils;
import com.easemob.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表: one row per conversation with the friend's or group's name and picture, the last
 * message, its time and the unread count. Built with a list, the adapter shows that list itself,
 * so the caller may refill it and call notifyDataSetChanged.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

    /**
     * With no list given, the adapter starts on a new empty list and is filled through addData.
     */
    public ChatAllHistoryAdapter(Context context) {
        this(context, R.layout.row_chat_history, new ArrayList<EMConversation>());
    }

    public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * A null list adds nothing; otherwise every conversation goes to the end of the rows.
     */
    public void addData(List<EMConversation> conversations) {
        if (conversations != null) {
            addAll(conversations);
        }
    }

    /**
     * Removes by item rather than by index, taking the conversation now at that position; the
     * position must be within the rows.
     */
    public void removeData(int position) {
        remove(getItem(position));
    }

    public int getDataSize() {
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.row_chat_history, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EMConversation conversation = getItem(position);
        String username = conversation.getUserName();
        EMMessage lastMessage = conversation.getLastMessage();
        if (conversation.isGroup()) {
            GroupJoined joined = UserUtils.getGroupJoined(username);
            EMGroup group = EMGroupManager.getInstance().getGroup(username);
            // The name is taken from the locally joined group first, then from the SDK's group,
            // then from the id: a group known only to the SDK shows its SDK name, and an unknown
            // group shows its id.
            String name = joined != null ? joined.getName() : group != null ? group.getGroupName() : null;
            holder.name.setText(StringUtils.isEmpty(name) ? username : name);
            // Only a joined group with a picture loads it; any other group gets the stock group
            // icon, which also replaces a picture left on a recycled row.
            if (joined != null && !StringUtils.isEmpty(joined.getPicture())) {
                LoaderImageUtil.loadGroup(joined.getPicture(), holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.ic_group);
            }
        } else {
            // The friend record wins over the message attributes; without a friend, nick and head
            // stay null unless the check below fills them.
            FriendInfo friend = getFriend(username);
            String nick = friend != null ? friend.getNick() : null;
            String head = friend != null ? friend.getAvatar() : null;
            // A stranger is named by what the last message from that user says about its sender.
            if (friend == null && lastMessage != null && username.equals(lastMessage.getFrom())) {
                nick = lastMessage.getStringAttribute(ConstantChat.MSG_NICK, null);
                head = lastMessage.getStringAttribute(ConstantChat.MSG_HEAD, null);
            }
            holder.name.setText(StringUtils.isEmpty(nick) ? username : nick);
            LoaderImageUtil.loadImageChat(head == null ? "" : head, holder.avatar);
        }

        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            holder.unreadLabel.setText(String.valueOf(unread));
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the label keeps its space in the row.
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }

        if (lastMessage != null) {
            String notice = ChatActivity.getNoticeText(lastMessage);
            // A group member notice shows its notice line; any other message shows its digest.
            holder.message.setText(notice != null ? notice : CommonUtils.getMessageDigest(lastMessage, getContext()));
            holder.time.setText(getTimeText(lastMessage.getMsgTime()));
        } else {
            // A conversation with no messages blanks both fields, or a recycled row would show
            // another conversation's text.
            holder.message.setText("");
            holder.time.setText("");
        }
        return convertView;
    }

    /**
     * The friend with this id, or null when the contact list is not loaded or has no such user.
     */
    static FriendInfo getFriend(String username) {
        AppContext app = AppContext.getInstance();
        // The current user's own id is looked up even before the contact list is loaded.
        if (username.equals(app.getCurrentUserId()) || app.getContactList() != null) {
            return UserUtils.getUserInfo(username);
        }
        return null;
    }

    /** "HH:mm" for a time of today, "MM-dd" for an earlier day. */
    private static String getTimeText(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Today means the same year and the same day of year on the device's calendar: a time from
        // yesterday at 23:50 shows as its month and day, and one from this morning shows as hour
        // and minute.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(new Date(time));
    }

    private static class ViewHolder {
        TextView name;
        TextView message;
        TextView unreadLabel;
        TextView time;
        ImageView avatar;
    }
}
