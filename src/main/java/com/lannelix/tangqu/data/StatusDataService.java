/*
 * Status entry that carries only a free-text detail message and is tagged with the service status
 * kind.
 */
package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

public class StatusDataService extends StatusData {
	private String detailMsg;

	public String getDetailMsg() {
		return detailMsg;
	}

	public void setDetailMsg(String detailMsg) {
		this.detailMsg = detailMsg;
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_SERVICE;
	}

}
