/*
 * SendEntity holding a name and a String value. getContentBody narrows the declared Object return
 * to String, so callers of this class need no cast.
 */
package com.galtenia.android.network.http.entity.impl;

import com.galtenia.android.network.http.entity.SendEntity;

public class HttpParamParis implements SendEntity {

	private String paramName;
	private String paramValue;

	public HttpParamParis() {

	}

	@Override
	public String getContentBody() {
		return paramValue;
	}

	@Override
	public String getParamName() {
		return paramName;
	}

	@Override
	public void setContentBody(String ParamValue) {
		this.paramValue = ParamValue;
	}

	@Override
	public void setParamName(String paraName) {
		this.paramName = paraName;
	}

}
