/*
 * A titled group of recommended users; each RecommendFriend carries every RelationUserInfo field.
 */
package com.galtenia.android.sdk.pojo;

import java.util.ArrayList;

/**
 * One named group of recommended users.
 */
public class RecommendUserInfoList {

	private String name;
	private ArrayList<RecommendFriend> users;

	public String getName() {
		return name;
	}

	public ArrayList<RecommendFriend> getUsers() {
		return users;
	}
}
