/*
 * Title, description and url of one channel's invite, read-only after parsing and Serializable.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * Invite text of one channel.
 */
public class SocialInviteContent implements Serializable {

	private String title;
	private String description;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
