/*
 * A user entry as the user lists return it, with counts, relationship and sample feeds;
 * RecommendFriend extends it without adding anything.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * A user in a user list; feeds holds none or at least three feeds.
 */
public class RelationUserInfo {

	private int id;
	private String nickname;
	private String avatar;
	private String desc;
	private int feed_count;
	private int fans_count;
	private int follow_count;
	/**
	 * relationship is the only field with a setter, so after a follow or unfollow a row can show
	 * the new state without reloading the list.
	 */
	private String relationship;
	private ArrayList<FeedDetail> feeds;

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDesc() {
		return desc;
	}

	public int getFeed_count() {
		return feed_count;
	}

	public int getFans_count() {
		return fans_count;
	}

	public int getFollow_count() {
		return follow_count;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public ArrayList<FeedDetail> getFeeds() {
		return feeds;
	}
}
