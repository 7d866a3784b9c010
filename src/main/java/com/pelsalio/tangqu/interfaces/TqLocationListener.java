/*
 * A callback that receives a location result from the Baidu location SDK.
 */
package com.pelsalio.tangqu.interfaces;

import com.baidu.location.BDLocation;

public interface TqLocationListener {
	public void onLocationReceived(BDLocation location);
}
