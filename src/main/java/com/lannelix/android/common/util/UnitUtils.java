/*
 * Rounds milliseconds to the nearest second: 1500 gives 2, and 1499 gives 1.
 */
package com.lannelix.android.common.util;

public class UnitUtils {

	public static int getSeconds(long millseconds) {
		return Math.round(millseconds / 1000.0f);
	}

}
