package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user as listed in zone posts, comments and attention lists: the user fields plus the V mark,
 * title, role text and location shown beside the name.
 */
public class UserZone extends User {

	/** 1 = 认证用户 */
	@SerializedName("is_v")
	private int isV;
	@SerializedName("title_name")
	private String titleName;
	/** 身份描述 */
	@SerializedName("attr")
	private String attr;
	/** 所在地 */
	@SerializedName("p_name")
	private String pName;
	@SerializedName("create_at")
	private String createTime;

	public int getIsV() {
		return isV;
	}

	public void setIsV(int isV) {
		this.isV = isV;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
