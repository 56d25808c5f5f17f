/*
 * Supplies a request's header name-value pairs; the flag asks for encoded values.
 */
package com.galtenia.android.network.http.proxy;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 
 * 用于api相关的方法的参数需要标记annotation参数_HTTP_PARAM_HEADER时
 * 
 * 
 * */
public interface InvokeHeaderParams {
	ArrayList<NameValuePair> getHeaderParamsValue(boolean encode);
}
