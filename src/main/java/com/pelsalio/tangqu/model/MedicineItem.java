/*
 * Holds one medication row for a list: a name, a value and unit as strings, an int left icon and a
 * right icon URL, all set in the constructor and changeable through setters. It also carries
 * IListItem's clickable flag, which starts false and is not a constructor argument, so callers
 * switch it on afterwards.
 */
package com.pelsalio.tangqu.model;

/**
 * 用药承载类
 */
public class MedicineItem implements IListItem {

	/**
	 * Single backing field for both accessor pairs below, so a write through either pair is seen
	 * by the other.
	 */
	private boolean mClickable = false;

	// 药名
	private String medicineName;
	// 值
	private String value;
	// 单位
	private String unit;
	/** 药品图标—左 */
	private int iconMediLeft;
	/** 药品图标—右-Url */
	private String iconMediRightUrl;


	public MedicineItem(String medicineName, String value, String unit, int iconMediLeft, String iconMediRightUrl) {
		this.medicineName = medicineName;
		this.value = value;
		this.unit = unit;
		this.iconMediLeft = iconMediLeft;
		this.iconMediRightUrl = iconMediRightUrl;
	}

	public boolean ismClickable() {
		return mClickable;
	}

	public void setmClickable(boolean mClickable) {
		this.mClickable = mClickable;
	}

	public String getMedicineName() {
		return medicineName;
	}

	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getIconMediLeft() {
		return iconMediLeft;
	}

	public void setIconMediLeft(int iconMediLeft) {
		this.iconMediLeft = iconMediLeft;
	}

	public String getIconMediRightUrl() {
		return iconMediRightUrl;
	}

	public void setIconMediRightUrl(String iconMediRightUrl) {
		this.iconMediRightUrl = iconMediRightUrl;
	}

	/**
	 * Reads the same mClickable flag as ismClickable, so list code using the IListItem view and
	 * code using the bean accessors always agree.
	 */
	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}
	
}
