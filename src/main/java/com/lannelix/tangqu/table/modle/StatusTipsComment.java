/*
 * Makes a Comment usable as a StatusTipsItem by using its add time as the publish time.
 */
package com.lannelix.tangqu.table.modle;

/**
 * 消息评论
 */
public class StatusTipsComment extends Comment implements StatusTipsItem {

	@Override
	public long publishTime() {
		return getAddTime();
	}

}
