/*
 * An event page: name, icon, logo, description, a jump URL and sample feeds, all read-only.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event; enddate_str and count_str are ready to show.
 */
public class TagEvent implements Serializable {

	private int id;
	private String name;
	private String icon;
	private String logo;
	private String description;
	private String jumpurl;
	/**
	 * Both are preformatted strings, so the end date and the count cannot be compared or summed
	 * without parsing them.
	 */
	private String enddate_str;
	private String count_str;
	/**
	 * Null when omitted; the FeedDetail entries keep their own setters, so their like state can
	 * change even though the event itself cannot.
	 */
	private ArrayList<FeedDetail> feeds;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getLogo() {
		return logo;
	}

	public String getDescription() {
		return description;
	}

	public String getJumpurl() {
		return jumpurl;
	}

	public String getEnddate_str() {
		return enddate_str;
	}

	public String getCount_str() {
		return count_str;
	}

	public ArrayList<FeedDetail> getFeeds() {
		return feeds;
	}
}
