/*
 * Mutable record of one invitation, filled through setters and read by the invitation list, which
 * tells friend from group by groupId and picks the row's look from status.
 */
package com.easemob.data;

/**
 * A friend or group invitation, as kept in the new_friends_msgs table. groupId is empty for a
 * friend request; status is stored as its ordinal.
 */
public class InviteMessage {

	/**
	 * Because the status is stored by ordinal, the order of these constants is part of the saved
	 * data: reordering them or inserting one changes the meaning of stored rows, and only
	 * appending keeps them intact.
	 */
	public enum InviteMesageStatus {
		/** 被邀请 (friend request received) */
		BEINVITEED,
		/** 对方同意 */
		BEAGREED,
		/** 收到入群申请 */
		BEAPPLYED,
		/** 我已同意 */
		AGREED,
		/** 我已拒绝 */
		REFUSED
	}

	private int id;
	/** 发起者 user id */
	private String from;
	private String nick;
	private String head;
	/**
	 * Kept as a String; nothing here parses it.
	 */
	private String time;
	private String reason;
	/**
	 * Null until set; the list switches on it, so every message needs a status before it is shown.
	 */
	private InviteMesageStatus status;
	/**
	 * Null or empty marks a friend request, and any non-empty value makes the list treat the
	 * message as a group one.
	 */
	private String groupId;
	private String groupName;
	/**
	 * Shown as the avatar only after a group request is BEAGREED; before that, head is shown.
	 */
	private String groupPic;
	private String applyId;
	/** 入群通知中同意者的昵称 */
	private String fromNick;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupPic() {
		return groupPic;
	}

	public void setGroupPic(String groupPic) {
		this.groupPic = groupPic;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getFromNick() {
		return fromNick;
	}

	public void setFromNick(String fromNick) {
		this.fromNick = fromNick;
	}
}
