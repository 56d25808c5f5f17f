/*
 * Carries an error reported by the server: a numeric code and the message text. getServerError
 * parses that message as JSON into a type the caller chooses. When parsing fails it logs the raw
 * message and returns null, so callers must check for null.
 */
package com.galtenia.android.network.exception;

import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.network.util.JsonMapper;

public class ServerStatusException extends HttpException {
	private static final long serialVersionUID = 8831634121316777078L;
	
	// error code from server described by each api
	public int code;
	private static final String TAG = "ServerStatusException";
	
	public <T> T getServerError(Class<T> clazz) {
		T result = null;
		try {
			result = JsonMapper.json2pojo(getMessage(), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, "parse error:"+getMessage());
		}
		return result;
	}
	
	/**
	 * Private, as is the Throwable-only constructor, so outside code can only build this through
	 * the constructors that take a code.
	 */
	private ServerStatusException(){
		
	}
	
	private ServerStatusException(Throwable ex){
		super(ex);
	}
	
	public ServerStatusException(int code,String message){
		super(message);
		this.code = code;
	}
	
	public ServerStatusException(int code,String message,Throwable ex){
		super(message,ex);
		this.code = code;
	}
}
