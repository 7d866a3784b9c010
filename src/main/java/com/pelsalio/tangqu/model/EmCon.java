package com.pelsalio.tangqu.model;

/**
 * The sender's avatar and nick, stored as JSON in a chat conversation's ext field.
 */
public class EmCon {

	private String avatar;
	private String nick;

	public EmCon(String avatar, String nick) {
		this.avatar = avatar;
		this.nick = nick;
	}
}
