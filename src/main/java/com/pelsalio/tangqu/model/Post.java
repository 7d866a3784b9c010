/*
 * Holds one listed post as Gson fills it from the JSON keys. PostDetail extends it with the fields
 * of the detail screen.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 社区帖子 as listed. top/hot/good/image are 0/1 flags.
 */
public class Post extends PostBase {

	@SerializedName("top")
	private int top;
	@SerializedName("hot")
	private int hot;
	@SerializedName("good")
	private int good;
	/** 1 = 有图 */
	@SerializedName("image")
	private int image;
	/**
	 * The author's nick. The author's avatar comes from the "avatar" key into head, which
	 * PostDetail.getAvatar returns.
	 */
	@SerializedName("nick_name")
	private String nick;
	/** 作者头像 */
	@SerializedName("avatar")
	private String head;
	@SerializedName("create_time")
	private String createTime;
	@SerializedName("views")
	private int views;
	@SerializedName("comments")
	private int comments;
	@SerializedName("pic")
	private String pic;

	public int getTop() {
		return top;
	}

	public int getHot() {
		return hot;
	}

	public int getGood() {
		return good;
	}

	public int getImage() {
		return image;
	}

	public String getNick() {
		return nick;
	}

	public String getHead() {
		return head;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getViews() {
		return views;
	}

	public int getComments() {
		return comments;
	}

	/**
	 * This is the only setter in this class; every other field keeps the value the JSON gave.
	 */
	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getPic() {
		return pic;
	}
}
