/*
 * Static helpers that turn a chat username or a numeric user id into display data, put that data
 * into avatar and name views, and send chat messages through the chat SDK. getUserInfo feeds both
 * view binders. The signed-in user is built from stored app properties, and anyone else comes from
 * the contact list. An unknown user gets a blank avatar and the raw username. Both senders build a
 * text message, attach the sender's avatar, nickname and a JSON list of receivers as attributes,
 * add it to the conversation, and then send it.
 */
package com.easemob.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.app.db.GroupDao;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.ConstantChat;
import com.pelsalio.tangqu.model.EmCon;
import com.pelsalio.tangqu.model.EmUser;
import com.pelsalio.tangqu.model.FriendInfo;
import com.easemob.EMCallBack;
import com.easemob.applib.model.GroupJoined;
import com.easemob.applib.utils.LoaderImageUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import java.util.List;

public class UserUtils {

    /**
     * 根据username获取相应用户信息
     */
    public static FriendInfo getUserInfo(String username) {
        FriendInfo user = null;
        // username must not be null, since equals is called on it. The signed-in user never comes
        // from the contact list; that record is rebuilt from the stored id, nick and avatar on
        // each call.
        if (username.equals(AppContext.getInstance().getCurrentUserId())) {
            user = new FriendInfo();
            user.setId(AppContext.getInstance().getProperty("user.id"));
            user.setNick(AppContext.getInstance().getProperty("user.nick"));
            user.setAvatar(AppContext.getInstance().getProperty("user.avatar"));
            return user;
        }
        // Anyone else is looked up by username in the contact list. A miss gives null, which the
        // view binders treat as an unknown user.
        user = AppContext.getInstance().getContactList().get(username);
        if (user == null) {
            user = null;
        }
        return user;
    }

    /**
     * The older screens' friend with this user id from the local friend table; the signed-in user
     * from the stored profile; null for anyone else.
     */
    public static com.lannelix.tangqu.data.FriendInfo getFriendInfo(int userId) {
        com.lannelix.tangqu.data.UserInfo me = UserLogic.getInstance().getUserInfo();
        if (userId == me.getUserId()) {
            com.lannelix.tangqu.data.FriendInfo info = new com.lannelix.tangqu.data.FriendInfo();
            info.setUserId(userId);
            info.setNick(me.getNickname());
            info.setAvatarUrl(me.getAvatar());
            info.setMarkNumber(me.getMarkNumber());
            return info;
        }
        // Linear scan of the friend list: the first entry with a matching id wins, and no match
        // gives null.
        for (com.lannelix.tangqu.data.FriendInfo info : FriendLogic.getInstance().getFriends()) {
            if (info.getUserId() == userId) {
                return info;
            }
        }
        return null;
    }

    public static GroupJoined getGroupJoined(String username) {
        return GroupDao.getJoinedGroup(username);
    }

    /**
     * 设置用户头像
     */
    public static void setUserHeadNick(String username, ImageView imageView, TextView tv) {
        CWLog.e("设置用户头像...");
        FriendInfo user = getUserInfo(username);
        if (user != null) {
            if (imageView != null)
                LoaderImageUtil.loadImage(user.getAvatar(), imageView);

            if (tv != null) tv.setText(user.getNick());
        } else {
            if (imageView != null)
                LoaderImageUtil.loadImage("", imageView);
            if (tv != null) tv.setText(username);
        }
    }

    /**
     * Same fallback as setUserHeadNick, but images go through loadImageChat instead of loadImage.
     */
    public static void setUserHeadChat(String username, ImageView imageView, TextView tv) {
        FriendInfo user = getUserInfo(username);
        if (user != null) {
            if (imageView != null)
                LoaderImageUtil.loadImageChat(user.getAvatar(), imageView);

            if (tv != null) tv.setText(user.getNick());
        } else {
            if (imageView != null)
                LoaderImageUtil.loadImageChat("", imageView);
            if (tv != null) tv.setText(username);
        }
    }

    public static void sendMsgChat(String toChatId, List<EmUser> receivers) {
        // The one-to-one conversation is fetched first so its ext field can carry the sender's
        // avatar and nickname as JSON, alongside the message added to it below.
        EMConversation mConv = EMChatManager
                .getInstance()
                .getConversationByType(
                        toChatId,
                        EMConversation.EMConversationType.Chat);

        //设置发送者信息
        mConv.setExtField(JSONUtils.toJson(new EmCon(AppContext.getInstance().getProperty("user.avatar"), AppContext.getInstance().getProperty("user.nick"))));

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        // The fixed body tells the receiver that their friend request was accepted. MSG_KEY is
        // always 1 for this message, and Gson serializes the receivers list into MSG_USERS.
        TextMessageBody txtBody = new TextMessageBody("我通过了你的好友请求，现在我们可以开始聊天了");
        message.addBody(txtBody);
        message.setAttribute(ConstantChat.MSG_KEY, 1);
        message.setAttribute(ConstantChat.MSG_USERS, new Gson().toJson(receivers));
        message.setAttribute(ConstantChat.MSG_HEAD, AppContext.getInstance().getProperty("user.avatar"));
        message.setAttribute(ConstantChat.MSG_NICK, AppContext.getInstance().getProperty("user.nick"));
        message.setReceipt(toChatId);
        //把messgage加到conversation中
        mConv.addMessage(message);

        // All three callbacks are empty, so the caller learns nothing of whether the send
        // succeeded.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int arg0, String msg) {
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }
        });
    }

    /**
     * Group variant: the body text is empty and MSG_KEY takes the caller's type instead of a fixed
     * 1. Unlike sendMsgChat, no sender ext field is written to the conversation, and sendMessage
     * gets a null callback.
     */
    public static void sendMsgGroup(String groupId, String name, String avatar, int type, List<EmUser> receivers) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(groupId, true);

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        TextMessageBody txtBody = new TextMessageBody("");
        message.addBody(txtBody);
        message.setAttribute(ConstantChat.MSG_KEY, type);
        message.setAttribute(ConstantChat.MSG_USERS, new Gson().toJson(receivers));
        message.setAttribute(ConstantChat.MSG_HEAD, AppContext.getInstance().getProperty("user.avatar"));
        message.setAttribute(ConstantChat.MSG_NICK, AppContext.getInstance().getProperty("user.nick"));
        message.setReceipt(groupId);
        //把messgage加到conversation中
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, null);
    }
}
