/*
 * Holds a user's full profile: identity, contact, score, relationship, counts, area, liked sports,
 * personal data in UserInfoData, and the session cookie. Most fields have setters so a profile can
 * be changed in place, but relationship and the three counts have only getters. is_register and
 * weibo_guide are public fields with no accessors. It is Serializable with its nested KDArea,
 * FavSport and UserInfoData.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's full profile. cookie is kept on the client only (the session it was read with).
 */
public class UserInfo implements Serializable {

	private int id;
	private String nickname;
	private String avatar;
	private String avatar_small;
	private String sign;
	private String verify;
	private String mobile;
	private int score;
	private String medal;
	private String created_at;
	/**
	 * No setter, unlike RelationUserInfo, so a UserInfo object does not show a follow change until
	 * it is fetched again.
	 */
	private String relationship;
	private int feed_count;
	private int fans_count;
	private int follow_count;
	private KDArea area;
	/**
	 * The liked sports; setFav replaces the whole list rather than merging into it.
	 */
	private ArrayList<FavSport> fav;
	private UserInfoData data;
	/**
	 * Not transient, so Java serialization writes the session cookie along with the rest of the
	 * profile.
	 */
	private String cookie;
	/**
	 * Read and written directly, with no getter or setter; both are false unless parsed or
	 * assigned.
	 */
	public boolean is_register;
	public boolean weibo_guide;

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

	public String getAvatar_small() {
		return avatar_small;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getMedal() {
		return medal;
	}

	public void setMedal(String medal) {
		this.medal = medal;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getRelationship() {
		return relationship;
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

	public KDArea getArea() {
		return area;
	}

	public void setArea(KDArea area) {
		this.area = area;
	}

	public ArrayList<FavSport> getFav() {
		return fav;
	}

	public void setFav(ArrayList<FavSport> fav) {
		this.fav = fav;
	}

	public UserInfoData getData() {
		return data;
	}

	public void setData(UserInfoData data) {
		this.data = data;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
