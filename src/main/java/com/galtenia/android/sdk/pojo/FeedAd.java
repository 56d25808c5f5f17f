package com.galtenia.android.sdk.pojo;

/**
 * An ad row at the top of a feed list.
 */
public class FeedAd {

	private String title;
	private String description;
	private String icon;
	/**
	 * No field has a setter; an instance made in code keeps them all null.
	 */
	private String link_type;
	private String link_value;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getLink_type() {
		return link_type;
	}

	public String getLink_value() {
		return link_value;
	}
}
