/*
 * Pairs an int feed_id with a pic string. feed_id defaults to 0 and pic to null until set.
 */
package com.galtenia.android.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class FriendDynamicFeedInfo {

	private int feed_id;
	private String pic;

	public int getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(int feed_id) {
		this.feed_id = feed_id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
