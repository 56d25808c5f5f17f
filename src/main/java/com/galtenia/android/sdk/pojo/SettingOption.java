package com.galtenia.android.sdk.pojo;

/**
 * One choice of a settings switch.
 */
public class SettingOption {

	private String name;
	/**
	 * value is a String, so compare it with equals, not ==.
	 */
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
