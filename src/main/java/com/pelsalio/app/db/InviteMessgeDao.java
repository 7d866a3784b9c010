/*
 * Static helpers for the invitation table. Each call gets the database from the DbOpenHelper
 * singleton and reads the current user's id from AppContext. Saving, reading and deleting are
 * limited to that user's rows, while updateMessage matches on the row id alone. The status column
 * holds an enum ordinal, which is converted on save and looked up on read.
 */
package com.pelsalio.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.easemob.data.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend and group invitations, stored per signed-in user in the table DbOpenHelper creates. With
 * no user id, writes do nothing and reads return an empty list. The status is the ordinal of
 * InviteMesageStatus.
 */
public class InviteMessgeDao {

	public static final String TABLE_NAME = "new_friends_msgs";

	/**
	 * Asks the helper on every call instead of keeping a field; SQLiteOpenHelper hands back the
	 * database it has already opened.
	 */
	private static SQLiteDatabase getWsd() {
		return DbOpenHelper.getInstance().getWritableDatabase();
	}

	private static SQLiteDatabase getRsd() {
		return DbOpenHelper.getInstance().getReadableDatabase();
	}

	/**
	 * 保存邀请消息
	 * 
	 * @param msg
	 */
	public static void saveMessage(InviteMessage msg) {
		// With no signed-in user nothing is written and msg keeps its old id.
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			ContentValues values = new ContentValues();
			values.put("user_id", userId);
			values.put("username", msg.getFrom());
			values.put("nick", msg.getNick());
			values.put("head", msg.getHead());
			values.put("groupid", msg.getGroupId());
			values.put("groupname", msg.getGroupName());
			values.put("reason", msg.getReason());
			// Stored as an ordinal, so reordering the InviteMesageStatus constants would change
			// the meaning of rows already saved.
			values.put("status", msg.getStatus().ordinal());
			values.put("apply_id", msg.getApplyId());
			values.put("group_pic", msg.getGroupPic());
			values.put("group_from_nick", msg.getFromNick());
			values.put("time", msg.getTime());
			// insert returns the new row id, or -1 if it fails. The id is narrowed to int and
			// written back to msg, so on failure msg gets -1.
			msg.setId((int) getWsd().insert(TABLE_NAME, null, values));
		}
	}

	/**
	 * 更新邀请消息
	 * 
	 * @param msgId
	 * @param values
	 */
	public static void updateMessage(int msgId, ContentValues values) {
		// values must use the table's column names; for example a ContentValues with "status" set
		// to an ordinal changes only that column of the row whose id is msgId.
		getWsd().update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(msgId) });
	}

	/**
	 * 获取邀请消息, newest first
	 * 
	 * @return
	 */
	public static List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			// The user id goes in as a bound argument; ordering by id descending gives the newest
			// rows first.
			Cursor cursor = getRsd().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE user_id = ? ORDER BY id DESC", new String[] { userId });
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
				msg.setFrom(cursor.getString(cursor.getColumnIndex("username")));
				msg.setNick(cursor.getString(cursor.getColumnIndex("nick")));
				msg.setHead(cursor.getString(cursor.getColumnIndex("head")));
				msg.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
				msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
				msg.setReason(cursor.getString(cursor.getColumnIndex("reason")));
				// The stored ordinal indexes values(); a number outside the enum's range throws
				// ArrayIndexOutOfBoundsException.
				msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex("status"))]);
				msg.setApplyId(cursor.getString(cursor.getColumnIndex("apply_id")));
				msg.setGroupPic(cursor.getString(cursor.getColumnIndex("group_pic")));
				msg.setFromNick(cursor.getString(cursor.getColumnIndex("group_from_nick")));
				msg.setTime(cursor.getString(cursor.getColumnIndex("time")));
				msgs.add(msg);
			}
			cursor.close();
		}
		// The result is never null: it is empty when no user is signed in or no rows match.
		return msgs;
	}

	/**
	 * 删除某人的邀请消息
	 * 
	 * @param from
	 */
	public static void deleteMessage(String from) {
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			// Removes every invitation from that sender for the current user, not only the latest
			// one.
			getWsd().delete(TABLE_NAME, "user_id = ? and username = ?", new String[] { userId, from });
		}
	}
}
