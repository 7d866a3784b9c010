package com.pelsalio.tangqu.net;

/**
 * action连接返回的结果
 *    
 */
public interface NetCallBack {
	/**
	 * 连接成功
	 * 
	 * 
	 */
	public void onSuccess();

	/**
	 * 连接错误
	 * 
	 * 
	 */
	public void onError(String error);

}
