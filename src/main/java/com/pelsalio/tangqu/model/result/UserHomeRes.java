/*
 * Gson-mapped reply for a user's profile page, filled from snake_case JSON keys: a UserZone, tag
 * and follow lists, two ZoneOrPostInfo blocks, three counts and three relation flags. getTagNames
 * flattens the Tag list into plain name strings.
 */
package com.pelsalio.tangqu.model.result;

import com.pelsalio.tangqu.model.AttInfo;
import com.pelsalio.tangqu.model.Tag;
import com.pelsalio.tangqu.model.UserZone;
import com.pelsalio.tangqu.model.ZoneOrPostInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserHomeRes {

	@SerializedName("user")
	private UserZone userInfo;
	@SerializedName("tag_names")
	private List<Tag> tagList;
	@SerializedName("follows")
	private List<AttInfo> attList;
	@SerializedName("zone_info")
	private ZoneOrPostInfo zone;
	@SerializedName("thread_info")
	private ZoneOrPostInfo post;
	/**
	 * Each count is read from its own key and is not computed from the lists, so attCount
	 * (follows_count) can differ from attList.size().
	 */
	@SerializedName("zone_info_count")
	private int zoneCount;
	@SerializedName("thread_count")
	private int postCount;
	@SerializedName("follows_count")
	private int attCount;

	/**
	 * The three relation flags stay plain ints as the server sends them; nothing here turns them
	 * into booleans, and a missing key reads as 0.
	 */
	@SerializedName("is_follow")
	private int isAtted;
	@SerializedName("is_friend")
	private int isFriend;
	@SerializedName("to_is_follow")
	private int isToAtted; // 来访用户是否对当前用户关注


	public UserZone getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserZone userInfo) {
		this.userInfo = userInfo;
	}

	public List<Tag> getTagList() {
		return tagList;
	}

	public void setTagList(List<Tag> tagList) {
		this.tagList = tagList;
	}

	public List<AttInfo> getAttList() {
		return attList;
	}

	public void setAttList(List<AttInfo> attList) {
		this.attList = attList;
	}

	public ZoneOrPostInfo getZone() {
		return zone;
	}

	public void setZone(ZoneOrPostInfo zone) {
		this.zone = zone;
	}

	public ZoneOrPostInfo getPost() {
		return post;
	}

	public void setPost(ZoneOrPostInfo post) {
		this.post = post;
	}

	public int getZoneCount() {
		return zoneCount;
	}

	public void setZoneCount(int zoneCount) {
		this.zoneCount = zoneCount;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getAttCount() {
		return attCount;
	}

	public void setAttCount(int attCount) {
		this.attCount = attCount;
	}

	public int getIsAtted() {
		return isAtted;
	}

	public void setIsAtted(int isAtted) {
		this.isAtted = isAtted;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}
	
	public int getIsToAtted() {
		return isToAtted;
	}

	public void setIsToAtted(int isToAtted) {
		this.isToAtted = isToAtted;
	}

	/**
	 * Returns a new list on each call and never null: a null or empty tagList gives an empty list,
	 * otherwise each Tag's getName() in list order, so tags A and B yield [A, B]; changing the
	 * result does not touch tagList.
	 */
	public List<String> getTagNames() {
		List<String> tags = new ArrayList<String>();
		if (tagList != null && tagList.size() > 0) {
			for (Tag tag : tagList) {
				tags.add(tag.getName());
			}
			return tags;
		}
		return tags;
	}
}
