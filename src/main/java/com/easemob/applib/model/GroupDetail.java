/*
 * Holds a group's details as Gson reads them from the server's JSON: name, description, picture,
 * the owner and the member list as FriendInfo. Every field is null when its key is missing.
 */
package com.easemob.applib.model;

import com.google.gson.annotations.SerializedName;
import com.pelsalio.tangqu.model.FriendInfo;

import java.util.List;

/**
 * 群详情 with its owner and members.
 */
public class GroupDetail {

	@SerializedName("name")
	private String name;
	@SerializedName("desc")
	private String desc;
	@SerializedName("picture")
	private String picture;
	@SerializedName("owner")
	private FriendInfo owner;
	@SerializedName("user_list")
	private List<FriendInfo> userList;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getPicture() {
		return picture;
	}

	public FriendInfo getOwner() {
		return owner;
	}

	public List<FriendInfo> getUserList() {
		return userList;
	}
}
