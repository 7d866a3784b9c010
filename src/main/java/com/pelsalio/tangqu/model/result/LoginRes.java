/*
 * Gson-mapped login reply that carries a status int, a string read from key ycode and a User read
 * from key user; keys that are absent leave null or 0.
 */
package com.pelsalio.tangqu.model.result;

import com.pelsalio.tangqu.model.User;
import com.google.gson.annotations.SerializedName;

public class LoginRes {

	/**
	 * Named values 0, 1 and 2 for comparing against getStatus(); a reply without a status key
	 * deserialises to 0, the first of them.
	 */
	public static final int STATUS_UNREGISITER = 0;// 未注册
	public static final int STATUS_USERINFO_UNCOMPLETE = 1;// 已注册未完善资料
	public static final int STATUS_LOGIN_NORMAL = 2;// 登录正常

	@SerializedName("status")
	private int status;
	@SerializedName("ycode")
	private String needCode;
	@SerializedName("user")
	private User userInfo;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNeedCode() {
		return needCode;
	}

	public void setNeedCode(String needCode) {
		this.needCode = needCode;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}
}
