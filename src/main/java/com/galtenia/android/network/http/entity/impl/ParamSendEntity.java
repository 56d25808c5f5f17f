/*
 * SendEntity with the same shape as HttpParamParis: a name and a String body, both null until
 * their setters run.
 */
package com.galtenia.android.network.http.entity.impl;

import com.galtenia.android.network.http.entity.SendEntity;

public class ParamSendEntity implements SendEntity {

	private String paramName;
	
	private String contentBody;
	
	@Override
	public String getParamName() {
		return paramName;
	}

	@Override
	public void setParamName(String paraName) {
		this.paramName = paraName;
	}

	@Override
	public String getContentBody() {
		return contentBody;
	}

	@Override
	public void setContentBody(String value) {
		this.contentBody = value;
	}

}
