/*
 * Plain data holder for one notification record. Each field has a setter, and all of them except
 * the delete and read flags also have a getter.
 */
package com.lannelix.tangqu.message;

/**
 * A pushed notification kept in the notification table: title, link, time and its read and deleted flags.
 */
public class MessageNotification {

    /**
     * Identifier of the notification record.
     */
    private int message_id;

    private String message_title;

    private String message_link;

    /**
     * Kept as a long.
     */
    private long message_time;

    /**
     * Stored as an int flag, as is message_read below.
     */
    private int message_delete;

    private int message_read;

    private int userId;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getMessage_link() {
        return message_link;
    }

    public void setMessage_link(String message_link) {
        this.message_link = message_link;
    }

    public long getMessage_time() {
        return message_time;
    }

    public void setMessage_time(long message_time) {
        this.message_time = message_time;
    }

    public void setMessage_delete(int message_delete) {
        this.message_delete = message_delete;
    }

    public void setMessage_read(int message_read) {
        this.message_read = message_read;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
