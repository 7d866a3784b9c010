package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an HTTP 500 answer: code 1100 means the account signed in elsewhere.
 */
public class NetErr {

	@SerializedName("code")
	private int code;
	@SerializedName("msg")
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
