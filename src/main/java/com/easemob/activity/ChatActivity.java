package com.easemob.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.ConstantChat;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.TQHXSDKHelper;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.EmUser;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.GroupJoined;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.CommonUtils;
import com.easemob.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页面, one-to-one or group. Extras: "chatType" (1 single, the default; 2 group) and "userId",
 * the other user's id or, for a group, the group id; "userNick" and "userHead" name the chat in
 * the title. The older screens pass a group id as "groupId". Text typed here is sent as the
 * current user, with the user's avatar and nick as message attributes. While the screen is in
 * front, new messages of this chat show at once; those of other chats raise a notification.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    /** Chat settings (single) or group details (group). */
    private static final int REQUEST_CODE_SETTING = 1;
    /** Result code of the chat settings screen. */
    static final int RESULT_CODE_CHAT_SET = 100;
    /** A new time line shows when two messages are further apart than this. */
    private static final long TIME_LINE_GAP = 5 * 60 * 1000;

    /** The chat screen in use, or null; the group details screen closes it after leaving the group. */
    public static ChatActivity activityInstance;

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.et_sendmessage)
    private EditText etMessage;
    @ViewInject(R.id.btn_send)
    private Button btnSend;

    private int chatType = CHATTYPE_SINGLE;
    private String toChatUsername;
    private String toChatNick;
    private String toChatHead;
    private EMConversation conversation;
    private MessageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityInstance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        chatType = bundle.getInt("chatType", CHATTYPE_SINGLE);
        toChatUsername = bundle.getString("userId");
        if (chatType == CHATTYPE_GROUP && bundle.containsKey("groupId")) {
            toChatUsername = bundle.getString("groupId");
        }
        toChatNick = bundle.getString("userNick");
        toChatHead = bundle.getString("userHead");
    }

    @Override
    public void initWidget() {
        if (StringUtils.isEmpty(toChatUsername)) {
            finish();
            return;
        }
        boolean isGroup = chatType == CHATTYPE_GROUP;
        actionbar.setTitleWhitle(getChatTitle(isGroup));
        actionbar.setRightImage(isGroup ? R.drawable.ic_group : R.drawable.ic_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSetting();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(etMessage.getText().toString());
            }
        });
        conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
    }

    private String getChatTitle(boolean isGroup) {
        if (!StringUtils.isEmpty(toChatNick)) {
            return toChatNick;
        }
        String title = null;
        if (isGroup) {
            GroupJoined joined = UserUtils.getGroupJoined(toChatUsername);
            EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
            title = joined != null ? joined.getName() : group != null ? group.getGroupName() : null;
        } else {
            FriendInfo friend = getFriend(toChatUsername);
            // else a friend of the older screens, which hand on only the id
            com.lannelix.tangqu.data.FriendInfo older = friend != null ? null
                    : UserUtils.getFriendInfo(StringUtils.toInt(toChatUsername, 0));
            title = friend != null ? friend.getNick() : older != null ? older.getNick() : null;
        }
        return StringUtils.isEmpty(title) ? toChatUsername : title;
    }

    private void toSetting() {
        if (chatType == CHATTYPE_GROUP) {
            Intent intent = new Intent(this, GroupDetailsActivity.class);
            intent.putExtra(GroupDetailsActivity.BUNDLE_GROUP_ID, toChatUsername);
            startActivityForResult(intent, REQUEST_CODE_SETTING);
        } else {
            UIHelper.toChatSet(this, toChatUsername, REQUEST_CODE_SETTING);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat settings pass on "delete_friend" when the friend was deleted: the chat ends.
        if (requestCode == REQUEST_CODE_SETTING && resultCode == RESULT_CODE_CHAT_SET && data != null
                && data.getBooleanExtra("delete_friend", false)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (conversation == null) {
            return;
        }
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage});
        // While a chat screen is in front the app-wide listener raises no notification.
        if (AppContext.getInstance().isEMinit()) {
            ((TQHXSDKHelper) HXSDKHelper.getInstance()).pushActivity(this);
        }
        refreshSelectLast();
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        if (AppContext.getInstance().isEMinit()) {
            ((TQHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                String username = message.getChatType() == EMMessage.ChatType.GroupChat
                        ? message.getTo() : message.getFrom();
                if (toChatUsername.equals(username)) {
                    refreshSelectLast();
                } else if (HXSDKHelper.getInstance() != null && HXSDKHelper.getInstance().getNotifier() != null) {
                    // A message of another chat.
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
                break;
            }
            case EventOfflineMessage:
                refreshSelectLast();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the text (nothing when it is empty) and shows it at the end of the list.
     */
    private void sendText(String content) {
        if (content.length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(new TextMessageBody(content));
        message.setAttribute(ConstantChat.MSG_HEAD, AppContext.getInstance().getProperty("user.avatar"));
        message.setAttribute(ConstantChat.MSG_NICK, AppContext.getInstance().getProperty("user.nick"));
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.showToast(R.string.send_failed);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        etMessage.setText("");
        refreshSelectLast();
    }

    /**
     * Shows the conversation's messages, scrolled to the last; they all count as read.
     */
    private void refreshSelectLast() {
        conversation.resetUnreadMsgCount();
        adapter.setMessages(conversation.getAllMessages());
        if (adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * The friend with this id, or null when the contact list is not loaded or has no such user.
     */
    private static FriendInfo getFriend(String username) {
        AppContext app = AppContext.getInstance();
        if (username.equals(app.getCurrentUserId()) || app.getContactList() != null) {
            return UserUtils.getUserInfo(username);
        }
        return null;
    }

    /**
     * The line a group notice message shows: members added (command 1) or removed (command 2),
     * named from the message's user list. Null for any other message.
     */
    public static String getNoticeText(EMMessage message) {
        int cmd = message.getIntAttribute(ConstantChat.MSG_KEY, 0);
        if (message.getChatType() != EMMessage.ChatType.GroupChat || (cmd != 1 && cmd != 2)) {
            return null;
        }
        List<EmUser> users = JSONUtils.fromJson(message.getStringAttribute(ConstantChat.MSG_USERS, "[]"),
                new TypeToken<List<EmUser>>() {
                });
        String names = UIHelper.ListEmUser2Str(users == null ? new ArrayList<EmUser>() : users);
        String sender;
        String from = message.getFrom();
        if (from == null || from.equals(EMChatManager.getInstance().getCurrentUser())) {
            sender = "你";
        } else {
            sender = message.getStringAttribute(ConstantChat.MSG_NICK, from);
        }
        return cmd == 1 ? sender + "邀请" + names + "加入了群聊" : sender + "将" + names + "移出了群聊";
    }

    /**
     * Rows of the chat: sent messages on the right with the user's avatar, received ones on the
     * left with the sender's avatar (and nick in a group). A time line heads the first message and
     * any message sent long after the one before; a group notice shows as that line alone.
     */
    private class MessageAdapter extends BaseAdapter {
        private static final int TYPE_SENT = 0;
        private static final int TYPE_RECEIVED = 1;

        private final Context context;
        private List<EMMessage> messages = new ArrayList<EMMessage>();
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        MessageAdapter(Context context) {
            this.context = context;
        }

        void setMessages(List<EMMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isSent(getItem(position)) ? TYPE_SENT : TYPE_RECEIVED;
        }

        private boolean isSent(EMMessage message) {
            // A message that could not be sent has no sender yet.
            return message.getFrom() == null || message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            boolean sent = getItemViewType(position) == TYPE_SENT;
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, sent ? R.layout.row_sent_message : R.layout.row_received_message, null);
                holder = new ViewHolder();
                holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
                holder.head = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.nick = (TextView) convertView.findViewById(R.id.tv_userid);
                holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String notice = getNoticeText(message);
            if (notice != null) {
                holder.timestamp.setText(notice);
                holder.timestamp.setVisibility(View.VISIBLE);
                holder.head.setVisibility(View.GONE);
                holder.content.setVisibility(View.GONE);
                if (holder.nick != null) {
                    holder.nick.setVisibility(View.GONE);
                }
                return convertView;
            }
            holder.head.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(CommonUtils.getMessageDigest(message, context));

            long time = message.getMsgTime();
            if (position == 0 || time - getItem(position - 1).getMsgTime() > TIME_LINE_GAP) {
                holder.timestamp.setText(timeFormat.format(new Date(time)));
                holder.timestamp.setVisibility(View.VISIBLE);
            } else {
                holder.timestamp.setVisibility(View.GONE);
            }

            if (sent) {
                LoaderImageUtil.loadImageChat(AppContext.getInstance().getProperty("user.avatar"), holder.head);
            } else {
                showSender(message, holder);
            }
            return convertView;
        }

        /**
         * A friend shows as in the contact list; anyone else by what the message says about its
         * sender, or, in a single chat, by what the chat was opened with.
         */
        private void showSender(EMMessage message, ViewHolder holder) {
            String from = message.getFrom();
            FriendInfo friend = getFriend(from);
            String head = message.getStringAttribute(ConstantChat.MSG_HEAD, null);
            String nick = message.getStringAttribute(ConstantChat.MSG_NICK, null);
            if (friend != null) {
                head = friend.getAvatar();
                nick = friend.getNick();
            } else if (chatType == CHATTYPE_SINGLE) {
                head = StringUtils.isEmpty(head) ? toChatHead : head;
                nick = StringUtils.isEmpty(nick) ? toChatNick : nick;
            }
            LoaderImageUtil.loadImageChat(head == null ? "" : head, holder.head);
            if (chatType == CHATTYPE_GROUP) {
                holder.nick.setText(StringUtils.isEmpty(nick) ? from : nick);
                holder.nick.setVisibility(View.VISIBLE);
            } else {
                holder.nick.setVisibility(View.GONE);
            }
        }
    }

    private static class ViewHolder {
        TextView timestamp;
        ImageView head;
        TextView nick;
        TextView content;
    }
}
