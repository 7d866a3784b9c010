/*
 * A case status that gets a fresh DetailCase in its constructor and always reports
 * STATUS_TYPE_CASE (8), whatever setStatusType stored.
 */
package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

public class StatusDataCase extends StatusData {
	DetailCase detailCase;

	public StatusDataCase() {
		detailCase = new DetailCase();
	}

	public DetailCase getDetailCase() {
		return detailCase;
	}

	public void setDetailCase(DetailCase detailCase) {
		this.detailCase = detailCase;
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_CASE;
	}

}
