package com.galtenia.android.sdk.pojo;

/**
 * A topic tag.
 */
public class FeedTopicAdd {

	/**
	 * Only the name is read; there is no id to tell two tags apart.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
