package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A comment; created_at is in Unix seconds, touser is null unless it is a reply.
 */
public class FeedComment implements Serializable {

	private String content;
	/**
	 * These are int seconds: multiply by 1000L, not 1000, for milliseconds. For example,
	 * 1,500,000,000 × 1000 overflows an int.
	 */
	private int created_at;
	private FeedUserInfo user;
	private FeedUserInfo touser;

	public String getContent() {
		return content;
	}

	public int getCreated_at() {
		return created_at;
	}

	public FeedUserInfo getUser() {
		return user;
	}

	public FeedUserInfo getTouser() {
		return touser;
	}
}
