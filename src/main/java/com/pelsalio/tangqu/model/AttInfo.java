package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * A followed user as shown on a home page: only the avatar.
 */
public class AttInfo {

	@SerializedName("user_avatar")
	private String userAvatar;

	public String getUserAvatar() {
		return userAvatar;
	}
}
