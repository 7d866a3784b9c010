package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * The latest zone post or forum post of a user, shown on the home page: picture and title.
 */
public class ZoneOrPostInfo {

	@SerializedName("img_url")
	private String imgUrl;
	@SerializedName("title")
	private String title;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}
}
