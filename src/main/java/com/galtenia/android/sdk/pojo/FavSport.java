/*
 * A sport type a user likes, with both a normal and a grey icon URL. Every field has a getter and
 * a setter, so one can be filled in code as well as from a reply.
 */
package com.galtenia.android.sdk.pojo;

import java.io.Serializable;

/**
 * A sport type a user likes.
 */
public class FavSport implements Serializable {

	private int id;
	private String name;
	private String icon;
	private String icon_grey;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon_grey() {
		return icon_grey;
	}

	public void setIcon_grey(String icon_grey) {
		this.icon_grey = icon_grey;
	}
}
