package com.easemob.applib.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tangqu.model.Entity;

/**
 * 群 as found by a group search. Its id is the Easemob group id (groupId); join is 1 when the
 * user is already a member.
 */
public class Group extends Entity {

	@SerializedName("group_id")
	private String groupId;
	@SerializedName("name")
	private String name;
	@SerializedName("desc")
	private String desc;
	@SerializedName("picture")
	private String picture;
	/** 群主昵称 */
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("join")
	private int join;

	@Override
	public String getId() {
		return groupId;
	}

	@Override
	public void setId(String id) {
		this.groupId = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getPicture() {
		return picture;
	}

	public String getNickname() {
		return nickname;
	}

	public int getJoin() {
		return join;
	}
}
