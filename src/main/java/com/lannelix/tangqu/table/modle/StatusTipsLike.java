/*
 * Makes a LikeStatus usable as a StatusTipsItem by using its add time as the publish time.
 */
package com.lannelix.tangqu.table.modle;

/**
 * 消息点赞
 */
public class StatusTipsLike extends LikeStatus implements StatusTipsItem {

	@Override
	public long publishTime() {
		return getAddTime();
	}

}
