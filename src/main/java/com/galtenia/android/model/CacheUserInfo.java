/*
 * Serializable public-field record of a user: id, name, avatar, label, follower, fan and photo
 * counts, and relationship.
 */
package com.galtenia.android.model;

import java.io.Serializable;

public class CacheUserInfo implements Serializable{
	public String id;
	public String name;
	public String avatarUrl;
	public String label;
	public int followerCount;
	public int fansCount;
	public int labelId;
	public int photoCount;
	public String relationship;
}
