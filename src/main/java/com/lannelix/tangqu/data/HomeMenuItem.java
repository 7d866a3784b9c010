package com.lannelix.tangqu.data;

import com.lannelix.android.common.data.BaseData;

import java.io.Serializable;

public class HomeMenuItem extends BaseData implements Serializable {

	/**
	 * Fixed so that saved instances still deserialize after recompiling. Changing field types or
	 * removing fields can still break them.
	 */
	private static final long serialVersionUID = 2228341166113303564L;

	private String menuName; // 菜单名称

	private int menuImgId; // 菜单图片

	public HomeMenuItem() {
	}

	public HomeMenuItem(String menuName, int menuImgId) {
		this.menuName = menuName;
		this.menuImgId = menuImgId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getMenuImgId() {
		return menuImgId;
	}

	public void setMenuImgId(int menuImgId) {
		this.menuImgId = menuImgId;
	}
}
