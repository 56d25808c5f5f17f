/*
 * Record of one api call. Each text field starts as "none" and the map starts empty, never null.
 */
package com.galtenia.android.network.http.proxy;

import java.util.HashMap;

/**
 * 记录一次api调用的信息
 */
public class ApiInvokeInfo {
	public String invokeTime;
	public String apiName;
	public String url;
	public HashMap<String, String> paramsMap;

	public ApiInvokeInfo(){
		this.invokeTime = "none";
		this.apiName = "none";
		this.url = "none";
		this.paramsMap = new HashMap<String, String>();
	}
}
