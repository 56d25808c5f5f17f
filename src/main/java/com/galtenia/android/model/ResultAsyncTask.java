/*
 * Generic result holder with a status code, paging state, a single T or a list of T, and an error
 * message.
 */
package com.galtenia.android.model;

import java.util.ArrayList;

public class ResultAsyncTask<T> {
	
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_SERVER_ERROR = 1;
	public static final int CODE_NETWORK_INVALID = 8888; // invalid network
	public static final int CODE_UNKNOWN = 9999; // unknown exception

	/**
	 * Defaults to 0, so an instance nobody set reads as CODE_SUCCESS.
	 */
	public int resultCode;
	public boolean hasMore;
	public int pageIndex;
	public T tObject;
	public String errMessage;

	public ArrayList<T> tObjectArray;
}
