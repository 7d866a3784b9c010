package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 身份/职称: roles are listed by parent id (pid), e.g. the titles of one role. Roles are equal
 * when their ids are equal.
 */
public class RoleInfo implements ChooseListItem {

	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("pid")
	private String pid;

	public RoleInfo() {
	}

	public RoleInfo(String pid, String id, String name) {
		this.pid = pid;
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof RoleInfo))
			return false;
		return id != null && id.equals(((RoleInfo) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
