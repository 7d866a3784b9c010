/*
 * Plain holder for one diabetes-type option: item key, description, type name and icon id. These
 * are set together through the four-argument constructor or one by one via setters.
 */
package com.pelsalio.tangqu.model;

public class UserTangType {

	/** item主键 */
	private int itemId;
	/** 描述名称 */
	private String descName;
	/** 糖型名称 */
	private String tangName;
	/** 图标Id */
	private int imgId;
	/** 图标url */
	private String imgUrl;

	public UserTangType(){}
	/**
	 * Sets only the four listed fields; imgUrl stays null.
	 */
	public UserTangType(int itemId, String descName, String tangName,int imgId){
		this.itemId = itemId;
		this.descName = descName;
		this.tangName = tangName;
		this.imgId = imgId;
	}

	public String getDescName() {
		return descName;
	}

	public void setDescName(String descName) {
		this.descName = descName;
	}

	public String getTangName() {
		return tangName;
	}

	public void setTangName(String tangName) {
		this.tangName = tangName;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

}
