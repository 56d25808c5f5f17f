package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * An activity row: type is "comment", "related_comment", "like" or "new_feed",
 * content is HTML, created_at is in Unix seconds.
 */
public class FriendDynamic {

	private String type;
	private FeedUserInfo byuser;
	/**
	 * Content is HTML, so render it as markup, not as plain text.
	 */
	private String content;
	private String sub_content;
	/**
	 * A long here, unlike FeedComment's int, but still seconds: multiply by 1000 for a Date.
	 */
	private long created_at;
	private ArrayList<FriendDynamicFeedInfo> pics;

	public String getType() {
		return type;
	}

	public FeedUserInfo getByuser() {
		return byuser;
	}

	public String getContent() {
		return content;
	}

	public String getSub_content() {
		return sub_content;
	}

	public long getCreated_at() {
		return created_at;
	}

	public ArrayList<FriendDynamicFeedInfo> getPics() {
		return pics;
	}
}
