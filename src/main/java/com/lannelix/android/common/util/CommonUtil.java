package com.lannelix.android.common.util;

import com.pelsalio.app.utils.StringUtils;

public class CommonUtil {

	/**
	 * The app's one mobile number check.
	 */
	public static boolean isMobileNO(String mobile) {
		return StringUtils.isMobileNO(mobile);
	}
}
