/*
 * A circle post as parsed by Gson: author, content (possibly wrapping a forwarded post), praise,
 * forward and comment counts, the current user's flags, and lists of forwarding users, praising
 * users and comments. The add and del methods change only the counts, never the lists, so a count
 * need not equal its list's size.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 糖友（用户中心），圈主实体类
 */
public class Zone extends Entity implements Cloneable {

	@SerializedName("user")
	private UserZone user;
	/**
	 * Separate from user: Gson fills this from "user_id", while user comes from the nested "user"
	 * object, and nothing here keeps the two in step.
	 */
	@SerializedName("user_id")
	private String userId;
	/** 圈内容附加类型 */
	@SerializedName("table")
	private int tableNu;
	/** 转圈类型 */
	@SerializedName("forward_type")
	private int forwardType;
	@SerializedName("content")
	private ZoneContent content;
	/** 赞的uv*/
	@SerializedName("point")
	private int pointNu;
	/** 转发的uv*/
	@SerializedName("forward")
	private int forwardNu;
	/** 评论的uv*/
	@SerializedName("comment")
	private int commentNu;
	@SerializedName("create_time")
	private String createTime;
	/**
	 * Int flags taken as-is from the JSON; this class does not restrict them to 0 or 1.
	 */
	@SerializedName("is_point")
	private int isPoint;
	@SerializedName("is_collect")
	private int isCollect;
	/** 转发uv用户头像信息*/
	@SerializedName("forward_content")
	private List<UserBase> forwards;
	/** 点赞uv用户信息*/
	@SerializedName("point_content")
	private List<UserBase> hearts;
	/** 评论数据信息集合*/
	@SerializedName("comment_content")
	private List<Comment> chats;
	/** 是否转发*/
	@SerializedName("is_forward")
	private int isForward;
	/**
	 * Distinct from createTime: "create_time" and "create_at" fill two separate fields, each with
	 * its own accessors.
	 */
	@SerializedName("create_at")
	private String create;

	/**
	 * Public override delegating to the superclass clone. Implementing Cloneable lets Object.clone
	 * copy rather than throw if the chain reaches it.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public ZoneContent getContent() {
		return content;
	}

	public void setContent(ZoneContent content) {
		this.content = content;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getTableNu() {
		return tableNu;
	}

	public void setTableNu(int tableNu) {
		this.tableNu = tableNu;
	}

	public int getForwardType() {
		return forwardType;
	}

	public void setForwardType(int forwardType) {
		this.forwardType = forwardType;
	}

	public int getPointNu() {
		return pointNu;
	}

	public void setPointNu(int pointNu) {
		this.pointNu = pointNu;
	}

	/**
	 * Adds one to the praise count, e.g. 4 becomes 5. The hearts list and isPoint are left as they
	 * are, so callers update those themselves.
	 */
	public void addPointNu() {
		this.pointNu += 1;
	}

	public int getForwardNu() {
		return forwardNu;
	}

	public void setForwardNu(int forwardNu) {
		this.forwardNu = forwardNu;
	}
	public void addForwardNu() {
		this.forwardNu += 1;
	}

	public int getCommentNu() {
		return commentNu;
	}

	public void setCommentNu(int commentNu) {
		this.commentNu = commentNu;
	}
	public void addCommentNu() {
		this.commentNu += 1;
	}
	/**
	 * Subtracts one only when the count is positive, so 0 stays 0 and this method never takes the
	 * count below zero.
	 */
	public void delCommentNu() {
		if(this.commentNu > 0)
			this.commentNu -= 1;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getIsPoint() {
		return isPoint;
	}

	public void setIsPoint(int isPoint) {
		this.isPoint = isPoint;
	}

	public int getIsCollect() {
		return isCollect;
	}


	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public UserZone getUser() {
		return user;
	}

	public void setUser(UserZone user) {
		this.user = user;
	}

	public List<UserBase> getForwards() {
		return forwards;
	}

	public void setForwards(List<UserBase> forwards) {
		this.forwards = forwards;
	}

	public List<UserBase> getHearts() {
		return hearts;
	}

	public void setHearts(List<UserBase> hearts) {
		this.hearts = hearts;
	}

	public List<Comment> getChats() {
		return chats;
	}

	public void setChats(List<Comment> chats) {
		this.chats = chats;
	}

	public int getIsForward() {
		return isForward;
	}

	public void setIsForward(int isForward) {
		this.isForward = isForward;
	}

	public String getCreate() {
		return create;
	}

	public void setCreate(String create) {
		this.create = create;
	}
}
