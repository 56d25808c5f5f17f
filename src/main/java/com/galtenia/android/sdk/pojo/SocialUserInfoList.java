/*
 * Holds two separate user lists, each with its own count: users of RelationUserInfo with
 * user_count, and social_users of SocialUserInfo with social_user_count. The counts are set
 * independently and never derived from the list sizes, so they can differ from size().
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class SocialUserInfoList {

	/**
	 * One flag covers both lists; no per-list flag exists.
	 */
	private boolean has_more;
	/** 配套用户数 */
	private int user_count;
	/** 社交好友用户数 */
	private int social_user_count;
	/** 配套用户api队列 */
	private ArrayList<RelationUserInfo> users;

	/** 社交用户队列 */
	private ArrayList<SocialUserInfo> social_users;

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public int getUser_count() {
		return user_count;
	}

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}

	public int getSocial_user_count() {
		return social_user_count;
	}

	public void setSocial_user_count(int social_user_count) {
		this.social_user_count = social_user_count;
	}

	public ArrayList<RelationUserInfo> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<RelationUserInfo> users) {
		this.users = users;
	}

	public ArrayList<SocialUserInfo> getSocial_users() {
		return social_users;
	}

	public void setSocial_users(ArrayList<SocialUserInfo> social_users) {
		this.social_users = social_users;
	}

}
