/*
 * Posts one log entry off the calling thread. doInBackground reads four strings in a fixed order
 * (log type, log subtype, target type, target id) and passes them to BizDefault.postLog. It prints
 * and swallows InvokeException and ServerStatusException, and it always returns null.
 */
package com.galtenia.android.ui;

import android.content.Context;

import com.galtenia.android.graph.AsyncTask;
import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.sdk.biz.BizDefault;

public class AsyncSendShareLog extends AsyncTask<String, Void, Void>{

	private Context mCtxApp = null;
	
	public AsyncSendShareLog(Context ctx){
		this.mCtxApp = ctx;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// Callers must pass at least four strings, or this indexing throws
		// ArrayIndexOutOfBoundsException.
		String logtype = params[0];
		String logsubtype = params[1];
		String type = params[2];
		String id = params[3];
		try {
			BizDefault.getInstance(this.mCtxApp).postLog(logtype, logsubtype, type, id);
		} catch (InvokeException e) {
			e.printStackTrace();
		} catch (ServerStatusException e) {
			e.printStackTrace();
		}
		return null;
	}

}
