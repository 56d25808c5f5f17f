package com.galtenia.android.sdk.pojo;

/**
 * The newest app version: version, download url and changelog.
 */
public class LastestVersionInfo {

	/**
	 * Do not compare versions as text: "1.10" sorts before "1.9". Compare each part as a number.
	 */
	private String version;
	private String url;
	private String content;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}
}
