/*
 * A sub-board: all PlateBase fields plus the "top3" JSON array, parsed into a list of PostBase
 * titles.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlateSub extends PlateBase {

	@SerializedName("top3")
	private List<PostBase> tops;

	public List<PostBase> getTops() {
		return tops;
	}

	public void setTops(List<PostBase> tops) {
		this.tops = tops;
	}
	
}
