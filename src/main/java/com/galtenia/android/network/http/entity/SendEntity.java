/*
 * One named part of a request: a parameter name and its body.
 */
package com.galtenia.android.network.http.entity;

public interface SendEntity {
	String getParamName();
	void setParamName(String paraName);
	Object getContentBody();
	void setContentBody(String value);
}
