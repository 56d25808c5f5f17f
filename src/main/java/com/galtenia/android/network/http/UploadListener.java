/*
 * Callback for per-file upload progress in bytes, and for an interrupted upload.
 */
package com.galtenia.android.network.http;

public interface UploadListener {
	void onChange(String currentFileName, long uploadedBytes);
	void onInterrupt(String errorInfo);
}
