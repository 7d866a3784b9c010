/*
 * Gson fills the fields by their JSON keys, so a field can be renamed without harm, but changing a
 * SerializedName value breaks parsing.
 */
package com.easemob.applib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A group the user belongs to, as kept in GroupDao.
 */
public class GroupJoined {

	@SerializedName("group_id")
	private String groupId;
	@SerializedName("name")
	private String name;
	@SerializedName("picture")
	private String picture;
	/**
	 * Kept as the raw integer from the server and not interpreted here; it is 0 when the key is
	 * missing.
	 */
	@SerializedName("type")
	private int type;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
