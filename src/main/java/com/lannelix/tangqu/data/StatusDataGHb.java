/*
 * Wraps a DetailGHb reading and grades it into a Constants flag by range; getStatusType tags the
 * entry as the GHb kind.
 */
package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

public class StatusDataGHb extends StatusData {
	private DetailGHb detailGHb = new DetailGHb();

	/**
	 * Ranges are half-open: 6.4 grades NICE, 6.5 NORMAL and 7.5 BAD, while a value under 1, over
	 * 20 or NaN matches no branch and returns 0.
	 */
	public int getGhbFlag() {
		int flag = 0;

		float data = detailGHb.getData();
		if ((data >= 1) && (data < 6.5)) {
			flag = Constants.FLAG_GHB_NICE;
		} else if ((data >= 6.5) && (data < 7.5)) {
			flag = Constants.FLAG_GHB_NORMAL;
		} else if ((data >= 7.5) && (data <= 20)) {
			flag = Constants.FLAG_GHB_BAD;
		}

		return flag;
	}

	public DetailGHb getDetailGHb() {
		return detailGHb;
	}

	public void setDetailGHb(DetailGHb detailGHb) {
		this.detailGHb = detailGHb;
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_GHB;
	}
}
