/** Stand-in for xUtils 2's HttpException: a failed request with its HTTP status, 0 for a transport error (own code, called members only). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(int exceptionCode, Throwable cause) {
		super(cause);
		this.exceptionCode = exceptionCode;
	}

	/** HTTP status of the reply, or 0 when no reply came (transport error). */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
