/*
 * One push or notification switch: value is the current setting and options lists the choices as
 * name and value pairs.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * One switch of the push or notification settings.
 */
public class Settings {

	private String type;
	private String name;
	private String demo;
	private String value;
	private ArrayList<SettingOption> options;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDemo() {
		return demo;
	}

	public String getValue() {
		return value;
	}

	public ArrayList<SettingOption> getOptions() {
		return options;
	}
}
