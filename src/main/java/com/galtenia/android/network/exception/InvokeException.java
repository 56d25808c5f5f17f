package com.galtenia.android.network.exception;

/**
 * A call that could not be made or whose reply could not be read (I/O, protocol, mapping).
 * The codes are the ones HttpClient and CommonServerResponse pass in (1000 I/O, 1004 mapping...).
 */
public class InvokeException extends HttpException {
	private static final long serialVersionUID = 1L;

	/**
	 * Public and read directly by callers. Besides the codes above, ApiProxyFactory uses 1002 for
	 * a call it cannot make up.
	 */
	public int code;

	public InvokeException(int code, String message) {
		super(message);
		this.code = code;
	}

	public InvokeException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}
}
