/*
 * Rounds numbers to a given number of decimal places, three by default. The double form rounds
 * half-even from the exact binary value, the float form half-up from its decimal text, so 2.675 at
 * scale 2 gives 2.67 and 2.68.
 */
package com.lannelix.android.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatUtils {
	public static double format(double value, int newScale) {
		BigDecimal bigDecimal = new BigDecimal(value);
		bigDecimal = bigDecimal.setScale(newScale, RoundingMode.HALF_EVEN);
		return bigDecimal.doubleValue();
	}

	public static double format(double value) {
		return format(value, 3);
	}

	
	public static float format(float value, int newScale)
	{
		float f = 0;
		try{
			BigDecimal b = new BigDecimal(Float.toString(value));

			f = b.setScale(newScale, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// NaN or Infinity text makes BigDecimal throw, which yields 0.
			f = 0;
		}
		return f;
	}
	
	public static float format(float value) {
		return format(value, 3);
	}
}
