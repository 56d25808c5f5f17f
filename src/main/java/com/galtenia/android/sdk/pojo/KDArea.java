/*
 * The area of a profile, an id with its full name; both have setters, so an area can be built in
 * code and passed to UserInfo.setArea.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * The area of a profile.
 */
public class KDArea implements Serializable {

	private int id;
	private String fullname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
}
