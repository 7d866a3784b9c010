/*
 * Holds one picture's url; equality by id comes from Entity.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 图片
 */
public class Pic extends Entity {

	@SerializedName("url")
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
