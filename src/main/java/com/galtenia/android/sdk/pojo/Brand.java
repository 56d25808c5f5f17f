/*
 * Holds one brand as the server sends it. Every field has only a getter, so callers can read a
 * parsed brand but never change it.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A brand with its details.
 */
public class Brand implements Serializable {

	/**
	 * No constructor assigns these fields, so unset ints stay 0 and unset Strings stay null.
	 */
	private int id;
	private String name;
	private String name_cn;
	private String logo;
	private String country;
	private String types;
	private String description;
	private int count;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getName_cn() {
		return name_cn;
	}

	public String getLogo() {
		return logo;
	}

	public String getCountry() {
		return country;
	}

	public String getTypes() {
		return types;
	}

	public String getDescription() {
		return description;
	}

	public int getCount() {
		return count;
	}
}
