/*
 * Unchecked exception that carries an HTTP status code and an optional server message. The
 * one-argument constructor leaves the message null.
 */
package com.pelsalio.tq.network.exception;

public class HttpStatusException extends RuntimeException {

	private static final long serialVersionUID = 7279570559145998859L;

	private final int statusCode;

	//服务器返回的错误信息
	private final String msg;
	public HttpStatusException(final int statusCode) {
		this(statusCode, null);
	}

	public HttpStatusException(final int statusCode, final String msg) {
		this.statusCode = statusCode;
		this.msg = msg;
	}

	public int getStatusCode() {
		return statusCode;
	}
	public String getMsg() {
		return msg;
	}
}
