package com.galtenia.android.sdk.pojo;

/**
 * A social-network contact who does not use the app.
 */
public class SocialUserInfo {

	/**
	 * There is no id, since such a contact has no account in the app to point to.
	 */
	private String nickname;
	private String avatar;
	private String desc;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDesc() {
		return desc;
	}
}
