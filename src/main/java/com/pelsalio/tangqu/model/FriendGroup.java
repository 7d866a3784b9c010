/*
 * Friend group holding a name and a list of FriendInfo members. equals and hashCode look only at
 * the name, so two groups with the same name are equal whatever their members, and sets or maps
 * treat them as one key. friendNum is kept apart from the list: add and remove never change it.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 分组对象
 */
public class FriendGroup extends Base {

	/**
	 * 分组名称
	 */
	@SerializedName("friend_group_name")
	private String friendGroupName;

	/**
	 * 好友列表
	 */
	private List<FriendInfo> memberList = new ArrayList<FriendInfo>();

	/**
	 * Set only through setFriendNum, so it can differ from getChildSize().
	 */
	private int friendNum;

	public FriendGroup() {
		super();
	}

	public FriendGroup(String friendGroupName) {
		super();
		this.friendGroupName = friendGroupName;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes through either reference are seen
	 * by both; setMemberList does the same.
	 */
	public FriendGroup(String friendGroupName, List<FriendInfo> memberList) {
		super();
		this.friendGroupName = friendGroupName;
		this.memberList = memberList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		// getClass() is compared, so an instance of a subclass never equals a plain FriendGroup.
		if (getClass() != o.getClass())
			return false;
		FriendGroup other = (FriendGroup) o;
		if (friendGroupName == null) {
			if (other.friendGroupName != null)
				return false;
		} else if (!friendGroupName.equals(other.friendGroupName))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the name alone to stay consistent with equals; a null name hashes to 0.
		return friendGroupName == null ? 0 : friendGroupName.hashCode();
	}

	public String getFriendGroupName() {
		return friendGroupName;
	}

	public void setFriendGroupName(String friendGroupName) {
		this.friendGroupName = friendGroupName;
	}

	public List<FriendInfo> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<FriendInfo> memberList) {
		this.memberList = memberList;
	}

	public void add(FriendInfo m) {
		memberList.add(m);
	}

	/**
	 * Removes the first member equal to m; remove(int) below removes by position instead.
	 */
	public void remove(FriendInfo m) {
		memberList.remove(m);
	}

	public void remove(int index) {
		memberList.remove(index);
	}

	public int getChildSize() {
		return memberList.size();
	}

	/**
	 * groupPos is used as an index into the member list.
	 */
	public FriendInfo getChild(int groupPos) {
		return memberList.get(groupPos);
	}

	public int getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(int friendNum) {
		this.friendNum = friendNum;
	}

}
