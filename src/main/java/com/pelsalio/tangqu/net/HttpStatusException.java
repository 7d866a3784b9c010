/*
 * Unchecked exception that pairs an HTTP status code with an optional message; the message goes to
 * RuntimeException and is also kept for getMsg.
 */
package com.pelsalio.tangqu.net;

public class HttpStatusException extends RuntimeException {
	private static final long serialVersionUID = 7279570559145998859L;
	// ---------------------------------------- fields
	private final int statusCode;
	private final String msg;

	// ---------------------------------------- constructor

	public HttpStatusException(int statusCode) {
		// Leaves the message null, so both getMsg() and getMessage() return null.
		this(statusCode, null);
	}

	public HttpStatusException(int statusCode, String msg) {
		super(msg);
		this.statusCode = statusCode;
		this.msg = msg;
	}

	// ---------------------------------------- methods

	public int getStatusCode() {
		return statusCode;
	}

	public String getMsg() {
		return msg;
	}
}
