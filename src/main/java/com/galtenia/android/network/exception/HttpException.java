package com.galtenia.android.network.exception;

/**
 * Base of the checked exceptions raised by the HTTP layer (server status, business result).
 */
public class HttpException extends Exception {
	/**
	 * A fixed id keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public HttpException() {
	}

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
