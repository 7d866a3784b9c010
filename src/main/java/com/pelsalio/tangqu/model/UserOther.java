/*
 * Gson-mapped profile of a type-3 user: the User fields plus the company and office strings.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 其他用户资料 (user type 3).
 */
public class UserOther extends User {

	/** 单位 */
	@SerializedName("company")
	private String company;
	/** 职位 */
	@SerializedName("office")
	private String office;

	public UserOther() {
	}

	/**
	 * Passes an existing User to the User constructor so that the company and office fields can be
	 * added to it.
	 */
	public UserOther(User user) {
		super(user);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}
}
