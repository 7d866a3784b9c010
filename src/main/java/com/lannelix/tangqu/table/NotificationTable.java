/*
 * Keeps per-user message notifications in the notification table, keyed by message_id and user_id
 * together. insertMessage stores a message as unread and not deleted. updateMessageFlag and
 * setMessageDelete only flip those two integer flags, so deletion is soft and rows stay in place.
 * The count and list queries filter on the same flags, so they must use the UNREAD and UNDELETE
 * values that insertMessage writes. NotificationRowMapper turns result rows back into
 * MessageNotification objects.
 */
package com.lannelix.tangqu.table;

import android.content.Context;
import android.database.Cursor;

import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.CursorUtil;
import com.lannelix.tangqu.message.MessageNotification;

import java.util.List;

public final class NotificationTable extends UniDbTable
{

    private final static int VERSION = 1;

    private static final String TABLE_NAME = "notification";

    /**
     * The composite key lets the same message_id exist once for each user.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
        + "message_id INT," + "\tmessage_title VARCHAR(40) NOT NULL," + "\tmessage_read INT," + "\tmessage_delete INT,"
        + "\tmessage_link VARCHAR(255)," + "\tmessage_time TIMESTAMP," + "\tmessage_body VARCHAR(255),"
        + "\tuser_id INT," + "\tPRIMARY KEY (message_id, user_id)" + ")";

    /**
     * These are the flag values stored in message_read and message_delete; every query here
     * compares against these fields rather than literals.
     */
    private static int READ = 1; // 是否已读

    private static int UNREAD = 0;

    private static int DELETE = 1; // 是否被删除

    private static int UNDELETE = 0;

    public NotificationTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

    /**
     * message_time is read as text and parsed with Long.parseLong, so the stored value must be a
     * plain decimal number; message_body is not read.
     */
    public static class NotificationRowMapper implements RowMapper<MessageNotification>
    {
        @Override
        public MessageNotification mapRow(Cursor cursor)
        {
            MessageNotification messageNotification = new MessageNotification();
            messageNotification.setUserId(CursorUtil.getIntByColumnName(cursor, "user_id"));
            messageNotification.setMessage_title(CursorUtil.getStringByColumnName(cursor, "message_title"));
            messageNotification.setMessage_id(CursorUtil.getIntByColumnName(cursor, "message_id"));
            messageNotification.setMessage_link(CursorUtil.getStringByColumnName(cursor, "message_link"));
            messageNotification.setMessage_time(Long.parseLong(CursorUtil.getStringByColumnName(cursor,
                "message_time")));
            messageNotification.setMessage_delete(CursorUtil.getIntByColumnName(cursor, "message_delete"));
            messageNotification.setMessage_read(CursorUtil.getIntByColumnName(cursor, "message_read"));

            return messageNotification;
        }
    }

    /**
     * 获取未读消息的个数
     */
    public int getUnReadMessageCount(int userId)
    {
        // count(*) always returns exactly one row, with 0 when the user has no unread, undeleted
        // messages.
        String sql =
            "SELECT count(*) FROM "
                + TABLE_NAME
                + " WHERE message_read="
                + UNREAD
                + " AND message_delete = "
                + UNDELETE
                + " AND user_id = "
                + userId;

        return queryForObject(sql, new IntegerRowMapper());
    }

    public void insertMessage(MessageNotification messageNotification)
    {
        // Indexes 0 to 7 follow the column list in the REPLACE statement; message_body is always
        // stored as null.
        Object[] params = new Object[8];
        params[0] = messageNotification.getMessage_id();
        params[1] = messageNotification.getMessage_title();
        params[2] = UNREAD;
        params[3] = UNDELETE;
        params[4] = messageNotification.getMessage_link();
        params[5] = messageNotification.getMessage_time();
        params[6] = null;
        params[7] = messageNotification.getUserId();
        // REPLACE first removes any row with the same message_id and user_id, so inserting a
        // message again resets it to unread and undeleted.
        String sql =
            "REPLACE INTO "
                + TABLE_NAME
                + " (message_id, message_title, message_read, message_delete, message_link, message_time, message_body, user_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        update(sql, params);
    }

    /*
     * 获取最近的消息的时间
     */
    public long getLeastMessageTime(int userId)
    {
        String sql =
            "SELECT message_time FROM " + TABLE_NAME + " WHERE user_id = " + userId
                + " ORDER BY message_time desc limit 1";

        // Picks the newest message_time for the user. If the lookup yields null the method returns
        // 0; otherwise the query runs a second time and its Integer result is widened to long.
        return (queryForObject(sql, new IntegerRowMapper()) == null) ? 0 : queryForObject(sql, new IntegerRowMapper());
    }

    /*
     * 获取所有的消息
     */
    public List<MessageNotification> getAllMessage(int userId)
    {
        // Deleted messages are left out, and the rest come back with the highest message_id first.
        String sql =
            "SELECT *" + "FROM " + TABLE_NAME + " WHERE message_delete = " + UNDELETE + " AND user_id = " + userId
                + " ORDER BY " + "message_id DESC";
        return query(sql, new NotificationRowMapper());
    }
    
    /*
     * 更新message_flag
     */
    public void updateMessageFlag(int messageId, int userId)
    {
        // Only the matching user's copy of the message is marked read.
        final String sql =
            "UPDATE " + TABLE_NAME + " SET message_read = " + READ + " WHERE message_id = " + messageId
                + " AND user_id = " + userId;
        update(sql);
    }

    /*
     * 删除message
     */
    public void setMessageDelete(int messageId, int userId)
    {
        // Sets the flag instead of removing the row, so the message drops out of getAllMessage and
        // getUnReadMessageCount but its key stays taken.
        final String sql =
            "UPDATE " + TABLE_NAME + " SET message_delete = " + DELETE + " WHERE message_id = " + messageId
                + " AND user_id = " + userId;
        update(sql);
    }

}
