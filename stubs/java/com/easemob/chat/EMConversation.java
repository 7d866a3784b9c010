// Stand-in for the EaseMob chat SDK 2.x: one user's conversation with another user or a group, held in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String userName;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadCount;
    private String extField;

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    /** The other user's name, or the group id for a group conversation. */
    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Adds a message unless one with the same id is already here; returns whether it was added. */
    public synchronized boolean addMessage(EMMessage message) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(message.getMsgId())) {
                return false;
            }
        }
        return messages.add(message);
    }

    synchronized void receive(EMMessage message) {
        if (addMessage(message)) {
            unreadCount++;
        }
    }

    synchronized void clear() {
        messages.clear();
        unreadCount = 0;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadCount;
    }

    public synchronized void resetUnreadMsgCount() {
        unreadCount = 0;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }
}
