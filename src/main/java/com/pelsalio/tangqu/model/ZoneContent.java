/*
 * Content of a circle post: ZoneDetail's fields plus "to_zone", a forwarded post parsed as a
 * ZoneDetail.
 */
package com.pelsalio.tangqu.model;

import com.google.gson.annotations.SerializedName;

public class ZoneContent extends ZoneDetail {

	@SerializedName("to_zone")
	private ZoneDetail toZone;

	public ZoneDetail getToZone() {
		return toZone;
	}

	public void setToZone(ZoneDetail toZone) {
		this.toZone = toZone;
	}

}
