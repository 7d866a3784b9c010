/*
 * A common view of a tip entry: its publish time and the user id behind it.
 */
package com.lannelix.tangqu.table.modle;

/**
 * 消息
 */
public interface StatusTipsItem {

	public long publishTime();

	public int getUserId();

}
