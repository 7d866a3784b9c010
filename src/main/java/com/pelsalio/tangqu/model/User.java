/*
 * An account profile that Gson fills with session, password, type, sex, area, birthday, address
 * and tag fields on top of UserBase. getUserCommon lazily builds and caches a copy of the
 * shareable profile fields. setUserCommon and the copy constructor pull the same fields from
 * another User, and sessionId stays outside that set in both directions. Sex and tags also get
 * derived views: a display name from a two-entry table, a comma-joined id string and a list of
 * names.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class User extends UserBase implements Cloneable{
	@SerializedName("session_id")
	private String sessionId;
	@SerializedName("password")
	private String pwd;
	@SerializedName("type")
	private int type;
	@SerializedName("mark_number")
	private String markNo;
	/**
	 * 0 means unset; 1 and 2 index sexList, as getSexName shows.
	 */
	@SerializedName("sex")
	private int sex = 0;
	/**
	 * These start as empty strings, so a User built without those keys returns "" rather than null
	 * for them.
	 */
	@SerializedName("area_p_id")
	private String areaPId = "";
	@SerializedName("area_c_id")
	private String areaCId = "";
	@SerializedName("friend_id")
	private String friendId;
	@SerializedName("birthday")
	private String bir = "";
	@SerializedName("province")
	private String areaPName = "";
	@SerializedName("city")
	private String areaCName = "";
	@SerializedName("address")
	private String address;
	@SerializedName("user_tags")
	private List<Tag> tagList;

	/**
	 * Cached snapshot built on the first getUserCommon call; it is not refreshed when this
	 * object's fields change later.
	 */
	private User userCommon = null;
	
	public User(){}
	/**
	 * Copies the shared profile fields from obj through setUserCommon. obj must be non-null, and
	 * neither sessionId nor the cached snapshot is copied.
	 */
	public User(User obj) {
		setUserCommon(obj);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * On the first call, creates a new User, copies fifteen profile fields into it and caches it;
	 * later calls return that same instance. tagList is the same list reference as this object's,
	 * so edits to it show through both.
	 */
	public User getUserCommon() {
		if (userCommon == null) {
			userCommon = new User();
			userCommon.userId = this.userId;
			userCommon.nick = this.nick;
			userCommon.avatar = this.avatar;
			userCommon.pwd = this.pwd;
			userCommon.type = this.type;
			userCommon.sex = this.sex;
			userCommon.markNo = this.markNo;
			userCommon.areaPId = this.areaPId;
			userCommon.areaCId = this.areaCId;
			userCommon.tagList = this.tagList;
			userCommon.friendId = this.friendId;
			userCommon.bir = this.bir;
			userCommon.areaPName = this.areaPName;
			userCommon.areaCName = this.areaCName;
			userCommon.address = this.address;
		}
		return userCommon;
	}
	/**
	 * Overwrites the same fifteen fields from obj but leaves userCommon alone, so a snapshot
	 * cached earlier keeps the old values.
	 */
	public void setUserCommon(User obj) {
		this.userId = obj.userId;
		this.nick = obj.nick;
		this.avatar = obj.avatar;
		this.pwd = obj.pwd;
		this.type = obj.type;
		this.sex = obj.sex;
		this.markNo = obj.markNo;
		this.areaPId = obj.areaPId;
		this.areaCId = obj.areaCId;
		this.tagList = obj.tagList;
		this.friendId = obj.friendId;
		this.bir = obj.bir;
		this.areaPName = obj.areaPName;
		this.areaCName = obj.areaCName;
		this.address = obj.address;
	}
	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMarkNo() {
		return markNo;
	}

	public void setMarkNo(String markNo) {
		this.markNo = markNo;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAreaPId() {
		return areaPId;
	}

	public void setAreaPId(String areaPId) {
		this.areaPId = areaPId;
	}

	public String getAreaCId() {
		return areaCId;
	}

	public void setAreaCId(String areaCId) {
		this.areaCId = areaCId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getBir() {
		return bir;
	}

	public void setBir(String bir) {
		this.bir = bir;
	}

	public String getAreaPName() {
		return areaPName;
	}

	public void setAreaPName(String areaPName) {
		this.areaPName = areaPName;
	}

	public String getAreaCName() {
		return areaCName;
	}

	public void setAreaCName(String areaCName) {
		this.areaCName = areaCName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public static final String[] sexList = { "男", "女" };
	/**
	 * Maps sex 1 to sexList[0] and 2 to sexList[1]; 0, negative or larger values give "".
	 */
	public String getSexName() {
		return (sex < 3)&&(sex>0) ? sexList[sex - 1] : "";
	}

	/**
	 * Reverse of getSexName: sets sex to the matching index plus one, or 0 when sexName matches
	 * neither entry. sexName must be non-null, since equals is called on it.
	 */
	public void setSexName(String sexName) {
		sex = 0;
		for (int i = 0, l = sexList.length; i < l; i++) {
			if (sexName.equals(sexList[i])) {
				sex = i + 1;
				break;
			}
		}
	}

	/**
	 * 标签
	 */
	public List<Tag> getTagList() {
		return tagList;
	}

	public void setTagList(List<Tag> tagList) {
		this.tagList = tagList;
	}
	/**
	 * 用户标签，逗号分隔
	 */
	public String getTagIds() {
		// Appends each tag's id and a comma, then cuts the final comma, e.g. ids 3 and 7 give
		// "3,7"; a null or empty tagList gives "".
		String tagIds = "";
		if (tagList != null && tagList.size() > 0) {
			for (Tag tag : tagList) {
				tagIds +=  tag.getId() + ",";
			}
			tagIds = tagIds.substring(0, tagIds.length()-1);
		}
		return tagIds;
	}

	/**
	 * 用户标签名称
	 */
	public List<String> getTagNames() {
		// Always returns a new list, empty when tagList is null or empty, so callers can iterate
		// without a null check.
		List<String> tagNames =new ArrayList<String>();
		if (tagList != null && tagList.size() > 0) {
			for (Tag tag : tagList) {
				tagNames.add(tag.getName());
			}
		}
		return tagNames;
	}
}
