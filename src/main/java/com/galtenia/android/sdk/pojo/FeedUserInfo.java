package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A user as a feed, comment or follow reply refers to it.
 * relationship: "no", "following", "friend" (mutual) or "me".
 */
public class FeedUserInfo implements Serializable {

	private int id;
	private String nickname;
	private String avatar;
	/**
	 * relationship is a String, so compare it with equals, since == tests identity and can fail
	 * for equal text.
	 */
	private String relationship;

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRelationship() {
		return relationship;
	}
}
