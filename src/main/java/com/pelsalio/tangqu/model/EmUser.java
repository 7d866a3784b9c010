package com.pelsalio.tangqu.model;

/**
 * A user named in a chat notice (user id and nick), sent as JSON with the message.
 */
public class EmUser {

	private String userId;
	private String nick;

	public EmUser(String userId, String nick) {
		this.userId = userId;
		this.nick = nick;
	}

	public String getUserId() {
		return userId;
	}

	public String getNick() {
		return nick;
	}
}
