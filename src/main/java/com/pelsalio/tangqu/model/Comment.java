/*
 * Carries one comment as parsed from the server's JSON, with setters so a comment can also be
 * built locally. The id and id-based equality come from Entity, so two comments match by id.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 评论. userId/nick wrote it; cUserId/cNick is the user replied to (empty or "0" for none).
 */
public class Comment extends Entity {

	@SerializedName("user_id")
	private String userId;
	@SerializedName("nick_name")
	private String nick;
	@SerializedName("c_user_id")
	private String cUserId;
	@SerializedName("c_nick_name")
	private String cNick;
	@SerializedName("content")
	private String content;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * cUserId has no setter here, unlike cNick, so it keeps whatever the parsed JSON gave.
	 */
	public String getcUserId() {
		return cUserId;
	}

	public String getcNick() {
		return cNick;
	}

	public void setcNick(String cNick) {
		this.cNick = cNick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
