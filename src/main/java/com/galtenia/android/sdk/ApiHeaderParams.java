package com.galtenia.android.sdk;

import com.galtenia.android.network.http.proxy.InvokeHeaderParams;
import com.galtenia.android.sdk.utils.HttpHeaderParams;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Headers of every Api call: the ones HttpHeaderParams holds (channel, os, versions, device id,
 * location, uid and the session Cookie), already in the form they are sent.
 */
public class ApiHeaderParams implements InvokeHeaderParams {

	/**
	 * Each call returns a new list, so adding or removing entries in it leaves the shared defaults
	 * in HttpHeaderParams as they are.
	 */
	@Override
	public ArrayList<NameValuePair> getHeaderParamsValue(boolean encode) {
		// a copy, as the shared list may change (location callback) while a request reads it
		return new ArrayList<NameValuePair>(HttpHeaderParams.getAppDefaultParams());
	}
}
