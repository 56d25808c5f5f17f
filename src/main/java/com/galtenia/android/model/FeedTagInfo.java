/*
 * Serializable holder of a post tag's fields, read and set only through plain getters and setters
 * with no checks.
 */
package com.galtenia.android.model;

import java.io.Serializable;

/**
 * A tag chosen for a new post; type 0 is free text, 1 a brand.
 */
public class FeedTagInfo implements Serializable {

	/**
	 * Until set, id and type are 0 and the strings null, so an unset type reads as free text.
	 */
	private int id;
	private String name;
	private String model;
	private String logo;
	private int type;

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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
