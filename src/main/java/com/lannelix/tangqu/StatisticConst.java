/*
 * Declares a share descriptor string beside the FCStatisticConst contract.
 */
package com.lannelix.tangqu;

import com.lannelix.android.common.constant.FCStatisticConst;

public class StatisticConst implements FCStatisticConst{
	
	public static final String DESCRIPTOR = "com.umeng.share";

}
