package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

/**
 * Status entry that wraps a DetailSports; getStatusType reports STATUS_TYPE_SPORTS for this kind.
 */
public class StatusDataSports extends StatusData {
	private DetailSports detailSports = new DetailSports();

	public DetailSports getDetailSports() {
		return detailSports;
	}

	public void setDetailSports(DetailSports detailSports) {
		this.detailSports = detailSports;
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_SPORTS;
	}

}
