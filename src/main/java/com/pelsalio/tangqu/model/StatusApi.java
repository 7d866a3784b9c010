package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of a write call: status 1 means done. The other fields come with some calls only.
 */
public class StatusApi {

	@SerializedName("status")
	private int status;
	/** 新头像 (edit profile) */
	@SerializedName("avatar")
	private String avatar;
	/** 点赞/取消点赞的用户 */
	@SerializedName("praise")
	private UserBase praise;
	/** 转发的用户 */
	@SerializedName("forward")
	private UserBase forward;
	/** 新评论 */
	@SerializedName("comment")
	private Comment comment;
	/** 回复的全部评论 */
	@SerializedName("comments")
	private List<Comment> comments;
	/** 新建群的环信群 id */
	@SerializedName("group_id")
	private String groupId;

	public int getStatus() {
		return status;
	}

	public String getAvatar() {
		return avatar;
	}

	public UserBase getPraise() {
		return praise;
	}

	public UserBase getForward() {
		return forward;
	}

	public Comment getComment() {
		return comment;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public String getGroupId() {
		return groupId;
	}
}
