/*
 * Serializable video description whose url, seconds and fps are all kept as strings. Callers must
 * parse seconds and fps before doing arithmetic on them.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

public class FeedVideo implements Serializable {

	// values
	// video
	private String url;
	private String seconds;
	private String fps;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSeconds() {
		return seconds;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public String getFps() {
		return fps;
	}

	public void setFps(String fps) {
		this.fps = fps;
	}

}
