/*
 * Holds one row of a comment list: Gson fills the text, the time and a nested author object.
 * Entity supplies the id that equals and hashCode compare.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 评论列表项: the comment with its author; cNick is the user replied to.
 */
public class CommentDetail extends Entity {

	@SerializedName("user_id")
	private String userId;
	/**
	 * Nested author object parsed from the "user" key. userId above is a separate flat field from
	 * "user_id", and nothing here ties the two together.
	 */
	@SerializedName("user")
	private UserZone user;
	@SerializedName("c_nick_name")
	private String cNick;
	@SerializedName("content")
	private String content;
	@SerializedName("create_time")
	private String createTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public UserZone getUser() {
		return user;
	}

	public void setUser(UserZone user) {
		this.user = user;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
