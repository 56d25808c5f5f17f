package com.galtenia.android.sdk.pojo;

/**
 * The error body of a failed call.
 */
public class ServerStatusEntity {

	/**
	 * Neither field has a setter; both are only read.
	 */
	private int error;
	private String error_description;

	public int getError() {
		return error;
	}

	public String getError_description() {
		return error_description;
	}
}
