package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A sport type.
 */
public class SportType implements Serializable {

	private int id;
	private String name;
	private String icon;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
