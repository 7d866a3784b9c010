package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 社区板块: a top-level forum (pid "0") with its sub-forums, or a picked sub-forum carrying its
 * parent as pid and pname. Forums are equal when their ids are equal.
 */
public class CommunityForum implements ChooseListItem {

	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("pid")
	private String pid;
	@SerializedName("pname")
	private String pname;
	@SerializedName("subs")
	private List<CommunityForum> subLit;

	public CommunityForum() {
	}

	public CommunityForum(String pid, String id) {
		this.pid = pid;
		this.id = id;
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

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public List<CommunityForum> getSubLit() {
		return subLit;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof CommunityForum))
			return false;
		return id != null && id.equals(((CommunityForum) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
