package com.lannelix.tangqu.data;

/**
 * Status entry that carries only a message string, which may be null.
 */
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
		return 6;
	}

}
