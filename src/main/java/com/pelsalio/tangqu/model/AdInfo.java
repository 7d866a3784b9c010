package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告: a picture that opens link when tapped.
 */
public class AdInfo extends Entity {

	@SerializedName("pic")
	private String pic;
	@SerializedName("link")
	private String link;

	public String getPic() {
		return pic;
	}

	public String getLink() {
		return link;
	}
}
