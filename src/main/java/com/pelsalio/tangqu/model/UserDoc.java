/*
 * Extends User with a doctor's role, title, hospital and department, each kept as an id plus a
 * display name from the JSON. The copy constructor turns an existing User into a UserDoc so these
 * fields can be filled afterwards.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 医生用户资料 (user type 2).
 */
public class UserDoc extends User {

	/** 身份 (role) */
	@SerializedName("type_id")
	private String typeId;
	/**
	 * Each id field pairs with the name field after it. The setters change them separately, so a
	 * pick must set both for the pair to stay consistent.
	 */
	@SerializedName("role_name")
	private String roleName;
	/** 职称 */
	@SerializedName("title_id")
	private String titleId;
	@SerializedName("title_name")
	private String titleName;
	@SerializedName("hospital_id")
	private String hosId;
	@SerializedName("hospital_name")
	private String hospitalName;
	/** 科室 */
	@SerializedName("room_id")
	private String roomId;
	@SerializedName("room_name")
	private String roomName;

	/**
	 * No-arg constructor that Gson uses to build the object before it fills the fields.
	 */
	public UserDoc() {
	}

	/**
	 * Passes the user to User's copy constructor; the doctor fields declared here start null.
	 */
	public UserDoc(User user) {
		super(user);
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getHosId() {
		return hosId;
	}

	public void setHosId(String hosId) {
		this.hosId = hosId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
