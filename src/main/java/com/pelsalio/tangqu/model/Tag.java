package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户标签. Tags are equal when their names are equal, so a tag typed by the user (local, no id
 * yet) matches the stored tag of the same name.
 */
public class Tag extends Entity {

	@SerializedName("name")
	private String name;
	/** 本地新建，尚未提交 */
	private boolean local;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Tag))
			return false;
		return name != null && name.equals(((Tag) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
