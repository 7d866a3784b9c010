package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of users found by a friend search; also hands a picked list of friends between
 * screens.
 */
public class FriendList extends Base implements BaseList<FriendInfo> {

	@SerializedName("count_page")
	private int page;
	@SerializedName("re")
	private List<FriendInfo> friends;

	public FriendList() {
	}

	public FriendList(List<FriendInfo> friends) {
		this.friends = friends;
	}

	@Override
	public List<FriendInfo> getList() {
		return friends;
	}

	@Override
	public int getCountPage() {
		return page;
	}
}
