/*
 * A sport type with its icon and watermark templates; templates stays null when the reply omits
 * it.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sport type.
 */
public class SportType implements Serializable {

	private int id;
	private String name;
	private String icon;
	private ArrayList<SportTemplate> templates;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public ArrayList<SportTemplate> getTemplates() {
		return templates;
	}
}
