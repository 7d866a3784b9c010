/*
 * Callback that receives a Baidu location fix as a BDLocation.
 */
package com.pelsalio.tangqu.inter;

import com.baidu.location.BDLocation;

/**
 *@Description 定位监听接口
 */
public interface TqLocationListener{
	void onLocationReceived(BDLocation bdlocation);
}
