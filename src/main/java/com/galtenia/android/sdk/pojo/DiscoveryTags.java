package com.galtenia.android.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tag of the discovery page with at least three feeds.
 */
public class DiscoveryTags implements Serializable {

	private int id;
	private String name;
	/**
	 * Nothing here checks that the list holds at least three feeds.
	 */
	private ArrayList<FeedDetail> feeds;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<FeedDetail> getFeeds() {
		return feeds;
	}
}
