/*
 * Wraps a DetailPressed reading and grades its low and upper pressures, which are stored as
 * numeric strings, into a low, normal or high flag; getStatusType tags the entry as the pressure
 * kind.
 */
package com.lannelix.tangqu.data;

import com.lannelix.tangqu.constant.Constants;

public class StatusDataPressed extends StatusData {

	private DetailPressed detailPressed = new DetailPressed();
	private int pressFlag;
	
	/**
	 * 0代表偏低，1代表正常，2代表偏高
	 * @return 得到的血压的状态标识
	 */
	public int getPressFlag() {
		int flagEx = 0;
		boolean lowFlagEx = false;
		boolean normalFlagEx = false;
		boolean lowFlagSh = false;
		boolean normalFlagSh = false;
		// Both strings are parsed as floats and then truncated toward zero, so 89.9 counts as 89;
		// a null or non-numeric string makes parseFloat throw.
		int exValue=(int) Float.parseFloat(detailPressed.getLowPressed());
		int shValue=(int) Float.parseFloat(detailPressed.getUpPressed());
		if (exValue < 60) {
			lowFlagEx = true;
		} else if (exValue <= 90) {
			normalFlagEx = true;
		}

		if (shValue < 90) {
			lowFlagSh = true;
		} else if (shValue <= 140) {
			normalFlagSh = true;
		}

		// Normal needs both values in range (low 60 to 90, upper 90 to 140, inclusive); otherwise
		// any low value wins over high, so 55/150 grades LOW and 95/150 grades UP.
		if (normalFlagEx && normalFlagSh) {
			flagEx = Constants.FLAG_PRESS_NORMAL;
		} else if (lowFlagEx || lowFlagSh) {
			flagEx = Constants.FLAG_PRESS_LOW;
		} else {
			flagEx = Constants.FLAG_PRESS_UP;
		}
		return flagEx;
	}
	
	
	/**
	 * The flag the screen graded from the same detail; getPressFlag grades the detail itself.
	 */
	public void setPressFlag(int pressFlag) {
		this.pressFlag = pressFlag;
	}

	public DetailPressed getDetailPressed() {
		return detailPressed;
	}

	public void setDetailPressed(DetailPressed detailPressed) {
		this.detailPressed = detailPressed;
	}
	
	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_PRESSED;
	}

}
