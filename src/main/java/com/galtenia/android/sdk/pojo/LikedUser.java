/*
 * One user shown among a feed's likers. avatar_small can be set but has no getter, so nothing
 * reads it through this class.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A face shown under a feed among those who liked it.
 */
public class LikedUser implements Serializable {

	private int id;
	private String nickname;
	private String avatar;
	private String avatar_small;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}
}
