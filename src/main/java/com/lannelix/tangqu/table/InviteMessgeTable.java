/*
 * SQLite table of invitation messages kept per user_id. saveMessage maps an InviteMessage onto one
 * row and writes the new row id back onto the message; that id is the key updateMessage uses.
 * getMessagesList reads a user's rows back through InviteMessageRowMapper. deleteMessage removes
 * one sender's rows for one user. Status is stored as an enum ordinal, so stored rows decode
 * correctly only while the order of InviteMesageStatus stays the same.
 */
package com.lannelix.tangqu.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.easemob.data.InviteMessage;
import com.lannelix.android.common.storage.RowMapper;

import java.util.List;

/**
 * Friend and group invitations received, per logged-in user, newest first. status holds the
 * ordinal of InviteMessage.InviteMesageStatus; updateMessage takes the same column names.
 */
public class InviteMessgeTable extends UniDbTable {

	private static final String TABLE_NAME = "invite_message";

	private static final int VERSION = 1;

	/**
	 * These column names must match the keys in saveMessage and the lookups in
	 * InviteMessageRowMapper; the username column holds getFrom().
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
			+ " id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ " user_id  INTEGER NOT NULL,"
			+ " username  TEXT,"
			+ " nick  TEXT,"
			+ " head  TEXT,"
			+ " groupid  TEXT,"
			+ " groupname  TEXT,"
			+ " reason  TEXT,"
			+ " status  INTEGER,"
			+ " apply_id  TEXT,"
			+ " group_pic  TEXT,"
			+ " group_from_nick  TEXT,"
			+ " time  TEXT"
			+ ")";

	public InviteMessgeTable(Context context) {
		super(context, TABLE_NAME, CREATE_TABLE, VERSION);
	}

	/**
	 * Stores msg for userId, sets its new id on it and returns that id (-1 if the insert failed).
	 */
	public Integer saveMessage(int userId, InviteMessage msg) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("username", msg.getFrom());
		values.put("nick", msg.getNick());
		values.put("head", msg.getHead());
		values.put("groupid", msg.getGroupId());
		values.put("groupname", msg.getGroupName());
		values.put("reason", msg.getReason());
		// A null status leaves the column out, so the row stores NULL and the mapper never calls
		// setStatus for it.
		if (msg.getStatus() != null) {
			values.put("status", msg.getStatus().ordinal());
		}
		values.put("apply_id", msg.getApplyId());
		values.put("group_pic", msg.getGroupPic());
		values.put("group_from_nick", msg.getFromNick());
		values.put("time", msg.getTime());
		// insert returns a long row id; the cast to int would wrap ids above Integer.MAX_VALUE.
		int id = (int) dbProxy.getWritableDatabase().insert(TABLE_NAME, null, values);
		// The id is written back even when it is -1, so a failed save leaves -1 on the message.
		msg.setId(id);
		return id;
	}

	public void updateMessage(int messageId, ContentValues values) {
		// Matches one row by primary key; an unknown messageId changes nothing.
		dbProxy.getWritableDatabase().update(TABLE_NAME, values, "id = ?",
				new String[] { String.valueOf(messageId) });
	}

	public List<InviteMessage> getMessagesList(int userId) {
		// ORDER BY id DESC relies on AUTOINCREMENT, so the last inserted row comes first, whatever
		// its time text says.
		return query("SELECT * FROM " + TABLE_NAME + " WHERE user_id = ? ORDER BY id DESC",
				new InviteMessageRowMapper(), userId);
	}

	/**
	 * Deletes the messages of sender from, among userId's messages only.
	 */
	public void deleteMessage(String from, int userId) {
		// Runs the DELETE through UniDbTable's update helper, binding userId and then from to the
		// two placeholders in that order.
		update("DELETE FROM " + TABLE_NAME + " WHERE user_id = ? AND username = ?", userId, from);
	}

	public static class InviteMessageRowMapper implements RowMapper<InviteMessage> {

		@Override
		public InviteMessage mapRow(Cursor cursor) {
			InviteMessage msg = new InviteMessage();
			// getColumnIndex returns -1 for an absent column; under getMessagesList's SELECT *,
			// each column read here exists.
			msg.setId(cursor.getInt(cursor.getColumnIndex("id")));
			msg.setFrom(cursor.getString(cursor.getColumnIndex("username")));
			msg.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			msg.setHead(cursor.getString(cursor.getColumnIndex("head")));
			msg.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
			msg.setGroupName(cursor.getString(cursor.getColumnIndex("groupname")));
			msg.setReason(cursor.getString(cursor.getColumnIndex("reason")));
			int status = cursor.getColumnIndex("status");
			// A NULL status column leaves the message's status unset.
			if (!cursor.isNull(status)) {
				// values()[n] reverses saveMessage's ordinal(); for example, a stored 2 gives the
				// enum's third constant. A number past the last constant throws
				// ArrayIndexOutOfBoundsException.
				msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(status)]);
			}
			msg.setApplyId(cursor.getString(cursor.getColumnIndex("apply_id")));
			msg.setGroupPic(cursor.getString(cursor.getColumnIndex("group_pic")));
			msg.setFromNick(cursor.getString(cursor.getColumnIndex("group_from_nick")));
			msg.setTime(cursor.getString(cursor.getColumnIndex("time")));
			return msg;
		}
	}
}
