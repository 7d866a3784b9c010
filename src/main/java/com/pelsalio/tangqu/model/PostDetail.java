/*
 * Holds the full post for the detail screen. Gson fills these fields and the inherited Post list
 * fields from one JSON object. The setters let the screen change the like and collect state in
 * place.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 帖子详情: the listed post plus its author, body (HTML), like and collect state and share data.
 */
public class PostDetail extends Post {

	@SerializedName("user_id")
	private String userId;
	@SerializedName("title_name")
	private String titleName;
	@SerializedName("is_v")
	private int isV;
	/** 作者类型 */
	@SerializedName("type")
	private int type;
	@SerializedName("content")
	private String content;
	@SerializedName("points")
	private int points;
	/**
	 * ispoint and iscollect are the state flags, and points and collects are the counts. Each
	 * setter changes only its own field, so a caller must update the flag and its count together
	 * to keep them in step.
	 */
	@SerializedName("is_point")
	private int ispoint;
	@SerializedName("collects")
	private int collects;
	@SerializedName("is_collect")
	private int iscollect;
	@SerializedName("share_url")
	private String shareUrl;
	/** 板块图片, shared when the post has no image */
	@SerializedName("pic_form")
	private String picForm;

	public String getUserId() {
		return userId;
	}

	/** The author's avatar. */
	public String getAvatar() {
		// Reads the inherited head field, which Post fills from the "avatar" key. PostDetail has
		// no avatar field of its own.
		return getHead();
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

	public String getContent() {
		return content;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getIspoint() {
		return ispoint;
	}

	public void setIspoint(int ispoint) {
		this.ispoint = ispoint;
	}

	public int getCollects() {
		return collects;
	}

	public void setCollects(int collects) {
		this.collects = collects;
	}

	public int getIscollect() {
		return iscollect;
	}

	public void setIscollect(int iscollect) {
		this.iscollect = iscollect;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getPicForm() {
		return picForm;
	}
}
