package com.galtenia.android.sdk.pojo;

/**
 * A brand suggestion; id -1 means no known brand.
 */
public class TagBrand {

	/**
	 * Test id against -1 before using it as a brand id.
	 */
	private int id;
	private String name;
	private String logo;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}
