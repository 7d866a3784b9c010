package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 好友 (or a user found by a search). groupName is the index letter of the address book; checked,
 * groupPos and childPos are list state. Friends are equal when their ids are equal.
 */
public class FriendInfo extends Entity {

	@SerializedName("nick_name")
	private String nick;
	@SerializedName("avatar")
	private String avatar;
	/** 糖信号 */
	@SerializedName("mark_number")
	private String mark;
	@SerializedName("type")
	private int type;
	/** 0 = 还不是好友 */
	@SerializedName("friendy")
	private int friendy;
	private String groupName;
	private boolean checked;
	private int groupPos;
	private int childPos;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFriendy() {
		return friendy;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getGroupPos() {
		return groupPos;
	}

	public void setGroupPos(int groupPos) {
		this.groupPos = groupPos;
	}

	public int getChildPos() {
		return childPos;
	}

	public void setChildPos(int childPos) {
		this.childPos = childPos;
	}
}
