package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 版本检查: status 0 means a newer version is at url; detail describes it.
 */
public class Update {

	@SerializedName("status")
	private int status;
	@SerializedName("detail")
	private String detail;
	@SerializedName("url")
	private String url;

	public int getStatus() {
		return status;
	}

	public String getDetail() {
		return detail;
	}

	public String getUrl() {
		return url;
	}
}
