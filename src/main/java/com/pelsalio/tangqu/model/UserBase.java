package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user as shown beside zone posts (likers, forwarders). The user's id is userId, JSON
 * "user_id"; getId and setId read and write it.
 */
public class UserBase extends Entity {

	@SerializedName("user_id")
	protected String userId;
	@SerializedName("nick_name")
	protected String nick;
	@SerializedName("avatar")
	protected String avatar;

	@Override
	public String getId() {
		return userId;
	}

	@Override
	public void setId(String id) {
		this.userId = id;
	}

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
}
