/*
 * Holds one suggested user as Gson fills it from the JSON keys named in the annotations. It also
 * keeps a local pick flag that the sign-up list flips.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐关注的用户 on the sign-up pages; checked is the pick on that page.
 */
public class AttentionUser {

	@SerializedName("user_id")
	private String userId;
	@SerializedName("nick_name")
	private String nickName;
	@SerializedName("user_avatar")
	private String userAvatar;
	/** 1 糖友, 2 医生, 3 其他 */
	@SerializedName("type")
	private int type;
	@SerializedName("hospital_name")
	private String hospitalName;
	@SerializedName("title")
	private String title;
	/** for a doctor, 2 shows the badge */
	@SerializedName("status")
	private int status;
	/**
	 * Local list state kept beside the parsed fields. It has no SerializedName and starts false.
	 */
	private boolean checked;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public int getType() {
		return type;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Flips the pick, so two calls bring back the first state. setChecked sets the value outright
	 * instead.
	 */
	public void toggleCheck() {
		checked = !checked;
	}
}
