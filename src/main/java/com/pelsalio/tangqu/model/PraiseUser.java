/*
 * A User as listed in praise results, with extra verification, role, title, attribute, creation
 * time and content fields taken from the JSON.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

public class PraiseUser extends User {

	@SerializedName("is_v")
	private int isV;
	/** 用户身份 */
	@SerializedName("user_role_id")
	private String roleId;
	@SerializedName("title_name")
	private String titleName;
	/**
	 * These shadow User's own area-name fields. Gson fills them from "area_p_name" and
	 * "area_c_name", while User's copies bind to "province" and "city".
	 */
	@SerializedName("area_p_name")
	private String areaPName;
	@SerializedName("area_c_name")
	private String areaCName;
	@SerializedName("attr")
	private String attr;
	@SerializedName("create_at")
	private String createTime;
	@SerializedName("content")
	private String content;
	
	public String getAttr() {
		return attr;
	}
	public void setAttr(String attr) {
		this.attr = attr;
	}
	public int getIsV() {
		return isV;
	}
	public void setIsV(int isV) {
		this.isV = isV;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	/**
	 * The overrides route these getters and setters to this subclass's fields. User.getUserCommon
	 * and setUserCommon read User's fields directly, so a snapshot taken from a PraiseUser carries
	 * the province and city values, not these.
	 */
	@Override
	public String getAreaPName() {
		return areaPName;
	}
	@Override
	public void setAreaPName(String areaPName) {
		this.areaPName = areaPName;
	}
	@Override
	public String getAreaCName() {
		return areaCName;
	}
	@Override
	public void setAreaCName(String areaCName) {
		this.areaCName = areaCName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
