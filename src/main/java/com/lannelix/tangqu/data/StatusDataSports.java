package com.lannelix.tangqu.data;

/**
 * Status entry that wraps a DetailSports; getStatusType reports 6 for this kind.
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
		return 3;
	}

}
