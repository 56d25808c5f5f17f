package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A topic tag of a feed.
 */
public class FeedTag implements Serializable {

	/**
	 * Serialized as part of FeedDetail, so every field added must be serializable too.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
