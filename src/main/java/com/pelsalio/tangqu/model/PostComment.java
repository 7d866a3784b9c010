/*
 * Holds one reply to a post as Gson fills it: the author fields, the text, a list of Pic entries
 * and a list of Comment sub-replies. Entity gives it an id and id-based equality.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 帖子回复 with its pictures and its sub-comments (chats).
 */
public class PostComment extends Entity {

	@SerializedName("user_id")
	private String userId;
	@SerializedName("nick_name")
	private String nick;
	@SerializedName("avatar")
	private String avatar;
	@SerializedName("title_name")
	private String titleName;
	@SerializedName("is_v")
	private int isV;
	@SerializedName("type")
	private int type;
	@SerializedName("create_time")
	private String createTime;
	@SerializedName("content")
	private String content;
	@SerializedName("pics")
	private List<Pic> pics;
	@SerializedName("points")
	private int points;
	@SerializedName("chats")
	private List<Comment> chats;

	public String getUserId() {
		return userId;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTitleName() {
		return titleName;
	}

	public int getIsV() {
		return isV;
	}

	public int getType() {
		return type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public List<Pic> getPics() {
		return pics;
	}

	public int getPoints() {
		return points;
	}

	/**
	 * This and setChats are the only setters here; every other field keeps its parsed value.
	 */
	public void setPoints(int points) {
		this.points = points;
	}

	public List<Comment> getChats() {
		return chats;
	}

	/**
	 * Replaces the whole sub-comment list. If the JSON had no "chats" key, the list stays null
	 * until it is set here.
	 */
	public void setChats(List<Comment> chats) {
		this.chats = chats;
	}
}
