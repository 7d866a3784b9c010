/*
 * A board as parsed by Gson: all of PlateBase's fields plus the "subs" array, each entry a
 * PlateSub with its own top posts.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Plate extends PlateBase {

	@SerializedName("subs")
	private List<PlateSub> plateSubs;

	public List<PlateSub> getPlateSubs() {
		return plateSubs;
	}

	public void setPlateSubs(List<PlateSub> plateSubs) {
		this.plateSubs = plateSubs;
	}
	
}
