// Stand-in for the EaseMob chat SDK 2.x: a chat message (text or command) with its attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type {
        TXT, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    private final String msgId;
    private final Type type;
    private final long msgTime;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private boolean acked;
    private boolean delivered;

    private EMMessage(String msgId, Type type, long msgTime) {
        this.msgId = msgId;
        this.type = type;
        this.msgTime = msgTime;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(String.valueOf(SEQ.incrementAndGet()), type, System.currentTimeMillis());
    }

    /** The receiver's own copy of a sent message. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(msgId, type, msgTime);
        copy.chatType = chatType;
        copy.body = body;
        copy.from = from;
        copy.to = to;
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the receiver: a user name for a single chat, a group id for a group chat. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public void setAttribute(String key, int value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public int getIntAttribute(String key, int defaultValue) {
        synchronized (attributes) {
            Object value = attributes.get(key);
            return value instanceof Integer ? (Integer) value : defaultValue;
        }
    }

    public String getStringAttribute(String key, String defaultValue) {
        synchronized (attributes) {
            Object value = attributes.get(key);
            return value instanceof String ? (String) value : defaultValue;
        }
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }
}
