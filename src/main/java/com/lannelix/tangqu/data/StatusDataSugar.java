/*
 * Wraps a DetailSugar reading and grades its value as low, normal or high, with the upper limit
 * picked by the reading's time type; getStatusType tags the entry as the sugar kind.
 */
package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

public class StatusDataSugar extends StatusData {
	private DetailSugar detailSugar = new DetailSugar();
	private int sugarFlag;

	/**
	 * 0代表偏低，1代表正常，2代表偏高
	 * 
	 * @return 血糖的状态标识
	 */
	public int getSugarFlag() {
		int flag = 0;

		// The time type is a string parsed with Integer.parseInt, so a null or non-integer value
		// throws; 4.4 is the floor either way, but only SUGAR_TIME_TYPE_EMPTY caps normal at 7.2,
		// so 8.0 is UP when empty and NORMAL for any other type.
		if (Integer.parseInt(detailSugar.getTimeType()) == Constants.SUGAR_TIME_TYPE_EMPTY) {
			if (detailSugar.getSugarValue() < 4.4) {
				flag = Constants.FLAG_SUGAR_LOW;
			} else if (detailSugar.getSugarValue() <= 7.2) {
				flag = Constants.FLAG_SUGAR_NORMAL;
			} else {
				flag = Constants.FLAG_SUGAR_UP;
			}
		} else {
			if (detailSugar.getSugarValue() < 4.4) {
				flag = Constants.FLAG_SUGAR_LOW;
			} else if (detailSugar.getSugarValue() <= 10) {
				flag = Constants.FLAG_SUGAR_NORMAL;
			} else {
				flag = Constants.FLAG_SUGAR_UP;
			}
		}

		return flag;
	}

	/**
	 * The flag the screen graded from the same detail; getSugarFlag grades the detail itself.
	 */
	public void setSugarFlag(int sugarFlag) {
		this.sugarFlag = sugarFlag;
	}

	public DetailSugar getDetailSugar() {
		return detailSugar;
	}

	public void setDetailSugar(DetailSugar detailSugar) {
		this.detailSugar = detailSugar;
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_SUGAR;
	}
}
